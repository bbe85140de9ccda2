/*
 * Holds one product shown in a topic: id, name, description, price and images as strings, with an
 * int is_collect.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class TopicInfo extends SMIModelBase {
    public String goods_id;
    public String goods_name;
    public String goods_desc;
    public String shop_price;
    public String goods_img;
    public String goods_thumb;
    public String like_number;
    public int is_collect;
}
