/*
 * Carries one brand's text and image fields together with a list of GoodInfoData entries for its
 * goods.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class BrandData extends SMIModelBase {
    public String brand_name;
    public String brand_logo;
    public String brand_desc;
    public String brand_url;
    public List<GoodInfoData> goods;
    public String brand_intro;
    public String brand_pic;
}
