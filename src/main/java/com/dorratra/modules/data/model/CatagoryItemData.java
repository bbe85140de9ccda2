/*
 * Holds one item's id, name, image and description, all as strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

/**
 * 底部导航栏 "分类" 的子项
 */
public class CatagoryItemData extends SMIModelBase {
    public String id;
    public String name;
    public String cat_image;
    public String cat_desc;
}
