/*
 * Holds one message entry's id, title, image, type, text, date and link, all as strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

/**
 * 用户信息中心的列表
 */
public class UserMessageItemData extends SMIModelBase {
    public String id;
    public String title;
    public String img;
    public String type;
    public String msg;
    public String date;
    public String url;

}
