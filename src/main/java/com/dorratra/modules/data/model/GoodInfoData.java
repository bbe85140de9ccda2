/*
 * Holds one product's listing fields; apart from the ints collect_count and is_like, every value,
 * prices and counts included, is a string that callers must parse before arithmetic.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class GoodInfoData extends SMIModelBase {
    public String goods_id;
    public String goods_name;
    public String goods_brief;
    public String goods_img;
    public String goods_thumb;
    public String shop_price;
    public String market_price;
    public String count;
    public String page;
    public String record_count;
    public String sales_count;
    public String comment_count;
    public String promote_price;
    public String author_name;
    public int collect_count;
    public int is_like;
    public String author_img;


}
