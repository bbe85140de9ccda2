package com.dorratra.modules.data.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.dradator.common.AppBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.store.R;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;
import java.util.Map;

/**
 * Shared model for cart lines and order details; the field comments mark which response shape
 * fills each group.
 */
public class OrderDetailData extends SMIModelBase {
    //shop:只显示在使用散单结算的购物车才显示。
    public String rec_id;//:购物车里面商品id
    public String goods_id;      // 商品Id
    public int goods_number;   // 数量
    public float goods_price; // 购买价格
    public String goods_attr;  // 属性
    public float shop_price; // 本店价
    public String product_id;    // 返回产品Id
    public String brand_name;
    public String author_img;
    public String brand_id;


    // 订单
    public String order_id;      // 订单Id
    public String order_sn;      // 订单号
    public String trade_sn;      // 交易号
    public int order_status;   // 订单状态
    public int shipping_status;// 配送状态


    public List<String> goods_attr_id; // 商品属性Id
    public int pay_status;     // 支付状态
    public String order_time;    // 订单时间
    public int comment_status; // 评论状态	（0：未评论；1：有追加评论；2：已完成操作）
    public String comment_time;


    public String invent;// :库存 货品库存为0 商品没有货品库存才显示
    //shop、多商品、散单:订单基本信息
    public String user_id;// :用户编号
    public float shipping_fee;// 运费
    public String pay_time;// 支付时间
    public String shipping_time;// 发货时间
    public String is_gift;// 是否礼物订单
    //收货人
    public Consignee consignee;// 收货人
    public String country;// 国家编号
    public String province;// 省编号
    public String city;// 市编号
    public String address;// 地址详情
    public String email;// 邮箱
    public String district;// 区域编号
    public String zipcode;// 邮编
    public String tel;// 固定电话
    public String mobile;// 电话
    //付款方式
    public String pay_id;// 付款方式id
    public String pay_name;// 付款方式名称
    //商品总数、商品价格
    public float goods_amount;// 商品金额
    public float extra_shipping_fee;// 额外配送费
    public float   order_amount;// 订单总金额
    //多商品、散单:商品列表
    public String goods_name;// 商品名称
    public String goods_sn;// 商品编号
    public String goods_thumb;// 商品缩略图
    public String img;// 商品缩略图
    public float subtotal;// 商品小计
    public String tags;// 商品标签
    public String      market_price;// 商品市场价
    public List<String> spe_val;// 属性值(shop下显示)
    public String goods_list;// 商品分类(shop下显示)
    public String total_fee;// 订单总金额
    public String pay_fee;// 费用总金额

    public String add_time;
    public String confirm_time;

    /**
     * Kept as a raw JSONArray, not as typed items.
     */
    public JSONArray products;
    // 属性(shop下显示)
    @JSONField(parseFeatures = Feature.IgnoreNotMatch)
    public Map<String, AttributePairEntry> spe;

    /**
     * fastjson fills goods from the server's answer but leaves it out when writing.
     */
    @JSONField(serialize = false, parseFeatures = Feature.IgnoreNotMatch)
    public List<OrderGoodInfo> goods;


    /**
     * This getter and the ones below read only goods.get(0), so a null or empty goods list throws.
     */
    public String getBuyAttributeTip() {
        return goods.get(0).goods_attr;
    }


    public int getIsCurrent() {
        return goods.get(0).is_current;
    }

    /**
     * Returns true as soon as any item's goods_id differs from the first; a single item or
     * repeated ids give false.
     */
    public boolean isTypeOfMultiGoodOrder() {
        boolean ret = false;
        String goodsId = goods.get(0).goods_id;
        for (OrderGoodInfo orderGoodInfo : goods) {
            if (!goodsId.equals(orderGoodInfo.goods_id)) {
                ret = true;
                return ret;
            }
        }
        return ret;

    }


    public int getOrderGoodsSize() {
        return goods.size();
    }

    public String getGoods_name() {
        return goods.get(0).goods_name;
    }

    public String getBuyCountTimesStr() {
        // The multiply-symbol string followed by the first item's count, e.g. symbol + "2" when
        // goods_number is 2.
        return AppBase.getString(R.string.text_symbol_multiple) + goods.get(0).goods_number;
    }

    public String getUnitGoodPriceStr() {
        return PriceToolkit.formatMoneyWithCurrency(goods.get(0).goods_price);
    }

    public String getAvatar() {
        return goods.get(0).goods_thumb;
    }

    /*直接从源头返回,

    1	待付款
    2	已支付,待发货
    3	已发货,待评论
    4    未支付尾款
    5    // 已送达
    6    已支付,再次发表评论
    */

    public int getOrderState() {
        if (pay_status == EnumOrderType.PayStatus_Unpay) {
            return EnumOrderType.UnPayed;   // 待付款
        } else if (pay_status == EnumOrderType.PayStatus_Pay) {
            // 预售情况下 显示待付尾款
            return EnumOrderType.UnFinishPay;// 待支付尾款
        } else if ((pay_status == 2) && (shipping_status != 2)) {
            return EnumOrderType.Delivering; // 已支付待发货
        } else if (comment_status == 0) {
            return EnumOrderType.UnCommented;/*未经评论;*/
        } else if (comment_status == 1) {
            return EnumOrderType.UnAddCommented;/*已评论,有追加评论*/
        } else if (comment_status == 2) {
            return EnumOrderType.Commented;/*已评论*/
        }


        // Any combination not matched above ends here, e.g. pay_status 2, shipping_status 2 and
        // comment_status 3.
        return EnumOrderType.UnKnow; // 状态错误
    }
}
