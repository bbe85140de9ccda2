package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

// 标签列表
public class TagsData extends SMIModelBase {
    // 标签列表
    public String tags_id;//ID
    public String tags_name;//名称
    public String add_time;//添加时间
    public String change_time;//更改时间
    /**
     * is_del is a string flag, not a boolean.
     */
    public String is_del;//是否删除
}
