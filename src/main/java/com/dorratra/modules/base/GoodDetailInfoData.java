/*
 * Holds the full detail record of one goods item as public fields: identity, prices, flag ints,
 * attribute data (pro, spe, spe_val, products), images, share and author details, plus presale
 * fields. Price values are split across floats (price, goods_price, shop_price, shipping_fee) and
 * strings (market_price, promote_price and the presale prices), so arithmetic needs the string
 * ones parsed first. buyCount is the only field with a non-default initial value.
 */
package com.dorratra.modules.base;

import com.dorratra.modules.data.model.AttributePairEntry;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.modules.data.model.PairEntry;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;
import java.util.Map;

public class GoodDetailInfoData extends SMIModelBase {
    public String goods_id;
    public String goods_name;
    public String goods_number;
    public float price;
    public float goods_price;
    public String add_time;
    public String cat_id;
    public String brand_id;
    public float shop_price;
    public float shipping_fee;
    public String detail_url;
    public String goods_img;
    public String goods_sn;
    public String goods_thumb;
    public String goods_brief;
    public String goods_desc;
    public String original_img;
    public int is_best;
    public int is_new;
    public int is_hot;
    public int is_promote;
    public int is_delete;
    public int is_like;
    public int is_open;
    public int collect_count;
    public String sales_count;
    public String market_price;
    public String promote_price;
    public String share_title;
    public Map<String, PairEntry> pro;
    public List<String> spe_val;
    public String share_desc;
    public String share_url;
    public String share_img;
    public List<ImageBagInfo> images;
    public Map<String, AttributePairEntry> spe;
    public String goods_weight;
    public String click_count;
    public String goodAttrsExtra;
    /**
     * Keyed by Integer, unlike pro and spe, whose maps use String keys.
     */
    public Map<Integer,String> products;
    public String author_name;
    public String author_desc;
    public String author_img;

    /**
     * Presale data comes in booking and final pairs, each with a price, status, percent and
     * start/end times, all kept as strings; is_booking alone is an int.
     */
    public String booking_price;
    public String presale_price;
    public int is_booking;
    public String final_price;
    public String booking_status;
    public String final_status;
    public String booking_percent;

    public String final_percent;
    public String booking_limit_num;
    public String booking_start_time;
    public String booking_end_time;
    public String final_start_time;
    public String final_end_time;

    public final static int PreSaleStatus_Disable = 0;
    public final static int PreSaleStatus_Presale =1;
    public final static int PreSaleStatus_PayFinish =2;

    /**
     * Starts at 1 on every new instance, as in BrandsInfoData.
     */
    public int buyCount = 1;
}
