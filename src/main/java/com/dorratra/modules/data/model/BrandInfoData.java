/*
 * Carries a brand's descriptive fields and counters; collect_count and is_like are the only ints,
 * and the rest arrive as strings, including brand_id and sort_order.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class BrandInfoData extends SMIModelBase {
    public String brand_name;
    public String brand_logo;
    public String brand_desc;
    public String brand_url;
    public String brand_intro;
    public String brand_pic;
    public String brand_banner;
    public String brand_id;
    public String sort_order;
    public String is_show;
    public String site_url;
    public int collect_count;
    public int is_like;
}
