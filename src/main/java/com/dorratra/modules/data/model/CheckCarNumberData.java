/*
 * Holds an int shipping way, a short flag and a shipping fee as strings, and a list of
 * OrderDetailData goods.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class CheckCarNumberData extends SMIModelBase {
    public int shipping_way;
    public String is_short;
    public String shipping_fee;
    public List<OrderDetailData> goods;
}
