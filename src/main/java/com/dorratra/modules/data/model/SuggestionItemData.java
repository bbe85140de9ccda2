/*
 * Holds one listing item whose date is split into day, month, year and week strings, alongside the
 * raw date and a second new_date string.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.ArrayList;

/**
 * 首页 (导流列表)的子项
 */
public class SuggestionItemData extends SMIModelBase {
    public String id;
    public String day;
    public String month;
    public String year;
    public String week;
    public String title;
    public String intro;
    public String img;
    public String type;
    public String loves;
    public String likes;
    public String detail_url;
    public String description;
    public String keywords;
    /**
     * The image size arrives as ints, unlike most fields here, which are strings.
     */
    public int img_width;
    public int img_height;
    public String date; // 原始的日期字符串
    public String new_date; // 新的日期字符串
    public boolean isDayFirst;
    public ArrayList<String> goods_tags;
}
