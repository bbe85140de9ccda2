/*
 * Bundles the data for an order before payment: ids, an Alipay notify address, the OrderData, the
 * total amount, the consignee and the ordered goods.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class PrepayData extends SMIModelBase {

    public String order_id;//订单id
    public String order_sn;//订单编号
    public String alipay_notifyurl;//支付宝通知地址
    public OrderData order;
    public float order_amount;//订单总金额
    public Consignee consignee;
    public List<OrderGoodInfo> goods;

}
