package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class OrderData extends SMIModelBase {
    public String order_id;	//订单id
    public String order_sn;	//订单编号
    public String trade_sn;	//交易id
    public String goods_amount;	//商品金额
    public String shipping_fee;	//运费
    public String shipping_status;	//货运状态 0 未发货，1已发货，2 已确认发货(预发货)，3 部分发货
    /**
     * order_amount is a float, while goods_amount and shipping_fee stay strings.
     */
    public float order_amount;	//订单总金额
    public int order_status;	//订单状态 0 未确认，1已确认
    public int pay_status;  //支付状态
    public String desc_subject;	//商品名称
    public String desc_body;	//商品描述
    public String log_id;	//支付日志id  如果订单为未支付 为0    否则为非0

}
