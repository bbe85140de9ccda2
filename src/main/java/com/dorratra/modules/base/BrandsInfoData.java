/*
 * Holds one goods record as public fields: identity, author details, prices, flag ints, attribute
 * maps, images and share data, with buyCount added for client-side use. Some prices are floats and
 * others are strings, so readers must parse market_price and promote_price before doing arithmetic
 * on them.
 */
package com.dorratra.modules.base;

import com.dorratra.modules.data.model.AttributePairEntry;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.modules.data.model.PairEntry;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;
import java.util.Map;

public class BrandsInfoData extends SMIModelBase {
    public String add_time;
    public String author_name;
    public String author_desc;
    public String author_img;
    public String cat_id;
    public float shop_price;
    public float shipping_fee;
    public String detail_url;
    public String goods_img;
    public String goods_sn;
    public String goods_name;
    public String goods_brief;
    public String goods_desc;
    public String goods_id;
    public String click_count;
    public String goods_weight;
    public String goods_thumb;
    public String original_img;
    public int is_best;
    public int is_new;
    public int is_hot;
    public int is_promote;
    public int is_delete;
    public int is_like;
    public int collect_count;
    public String sales_count;
    public String market_price;
    public String promote_price;
    public Map<String, PairEntry> pro;
    public Map<String, AttributePairEntry> spe;
    public String goodAttrsExtra;
    public List<ImageBagInfo> images;
    public String share_url;
    public String share_img;
    public String share_desc;


    /**
     * Starts at 1 on every new instance, so a quantity is present before anyone sets one.
     */
    public int buyCount = 1;
}
