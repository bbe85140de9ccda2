/*
 * Holds one comment record: id, text, author ids and names, avatar, time and attached image list.
 */
package com.dorratra.modules.base;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class CommentItemData extends SMIModelBase {
    public String id;
    public List<String> images;
    public String add_time;
    public String username;
    public String head_img;
    public String user_id;
    public String nick_name;
    public String content;
}
