package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

/**
 * Evaluation entry with share data; links chooses whether links_an or links_goods applies.
 */
public class EvalData extends SMIModelBase {

    public String title;
    public String cover;
    public String description;
    public String user_name;
    public String user_id;
    public String share_title;// 分享标题
    public String share_desc;  // 分享描述
    public String share_img;    // 分享图片路径
    public String share_url;   // 分享地址跳转
    public int checknumber;     // 审核
    public String links;     // 内容类型 0 是 活动 1 A结尾的 是跳转地址 2 商品ID _goods
    public String links_an;    // Link 为1 时，A结尾的 是跳转地址
    public String links_goods;  // 传递商品Id
    public String is_del;     // 为1 的时候删除
    public String add_time;
    public String change_time;
    public String eval_id;
    public String head_img;
    public String nick_name;
    public int is_link;

    public String click;
    public List<String> tags;
    public String content;
}
