/*
 * Holds one shipping address as public fields of an MCRequestData, with province, city and
 * district as int numbers beside their name strings.
 */
package com.dorratra.modules.data.model;

import com.dorratra.modules.base.network.MCRequestData;

/**
 * 我的地址管理->新增或编辑地址
 */
public class Address extends MCRequestData {
    public String user_id;
    public String consignee;     // 姓名
    public String country;       // 国家（软编码）
    public int province;        // 省编号
    public int city;            // 市编号
    public int district;        // 区编号
    public String province_name;
    public String city_name;
    public String district_name;
    public String address;        // 详细地址
    public String zipcode;            // 邮编
    public String tel;        // 固定电话
    public String mobile;       // 电话
    public String email;          // 邮箱
    public String address_id;     // 地址编号
    public int default_address;     // 默认设置为1 收货地址


    public Address() {
        // The two strings are fixed, so every Address hands the base the same pair, "user" and
        // "save_address", whatever its fields hold.
        super("user", "save_address");
    }
}
