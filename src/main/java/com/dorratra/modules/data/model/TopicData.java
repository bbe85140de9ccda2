/*
 * Holds a topic's display and sharing fields, with its goods as a list of TopicInfo in data. The
 * getter and setter read and write the same public title field.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class TopicData extends SMIModelBase {
    public String topic_id;
    public String topic_img;
    public String title;
    public String intro;
    public String link;
    public String title_pic;
    public String keywords;
    public String check_number;
    public String goods_thumb;
    public String detail_url;
    public String user_name;
    public List<TopicInfo> data;
    public String share_title;
    public String share_desc;
    public String share_img;
    public String share_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
