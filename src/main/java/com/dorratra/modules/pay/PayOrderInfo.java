/*
 * Order data carried to the payment page as an Intent extra; price is in yuan but is rewritten to
 * fen before a Weixin payment.
 */
package com.dorratra.modules.pay;

import com.beldarel.smi.data.SMIModelBase;

public class PayOrderInfo extends SMIModelBase{
    /**
     * 产品名称
     */
    public String subject;
    /**
     * 价格
     */
    public float price;
    /**
     * 商品信息
     */
    public String body;
    /**
     * 回调地址
     */
    public String notifyUrl;
    /**
     * 商品简码
     */
    public String goodname;

    /**
     * 订单编号
     */
    public String outTradeNo;
}
