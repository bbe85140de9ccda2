/*
 * Holds one ranking entry (goods id, name, like count and rise) as public string fields, with
 * convenience constructors and bean-style accessors. Constructors that omit a field leave it null.
 */
package com.dorratra.modules.data.viewmodel;

import com.beldarel.smi.data.SMIModelBase;

public class RankData extends SMIModelBase{
    public RankData(){}
    public RankData(String goods_id, String goods_name, String like_number, String rise) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.like_number = like_number;
        this.rise = rise;
    }
    public RankData(String goods_id, String goods_name, String rise) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.rise = rise;
    }
    public RankData(String goods_name, String rise) {
        this.goods_name = goods_name;
        this.rise = rise;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    public void setLike_number(String like_number) {
        this.like_number = like_number;
    }
    public void setRise(String rise) {
        this.rise = rise;
    }

    public String getGoods_id() {
        return this.goods_id;
    }
    public String getGoods_name() {
        return this.goods_name;
    }
    public String getLike_number() {
        return this.like_number;
    }
    /**
     * rise is stored as text and parsed on each call, so a null or non-numeric value throws
     * NumberFormatException.
     */
    public int getRise() {
        return Integer.parseInt(this.rise);
    }

    public String goods_id;
    public String goods_name;
    public String like_number;
    public String rise;
}
