/*
 * Represents one ordered product both as fields filled from order data and as a view model that
 * turns them into display values: resource labels, a formatted unit price, a button drawable and
 * an order-state code. Most getters read the OrderGoodInfo held in the inherited data member. The
 * setters, getOrderState and getIsCurrent use this object's own fields, so the two only match when
 * data is this instance. add_comment drives both the button drawable and the action text.
 */
package com.dorratra.modules.data.model;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class OrderGoodInfo extends ViewModelBase<OrderGoodInfo> {
    public String order_id;   // 订单号
    public String goods_id;      // 商品Id
    public String goods_attr;  // 属性
    public int goods_number;   // 数量
    public float goods_price; // 购买价格
    public float shop_price; // 本店价
    public String goods_name;    // 商品名称
    public int shipping_status;// 配送状态
    public String order_time;    // 订单时间
    public int pay_status;     // 支付状态
    public String goods_sn; // 商品SN
    public String goods_thumb;
    public String author_img;
    public int comment_status; // 评论状态
    public String market_price;//: 市场价格
    public int add_comment;//: 填写评论
    public int is_current;//: 能否购买（0：不能；1：能）


    public void setAdd_comment(int add_comment) {
        this.add_comment = add_comment;
    }
    public int getAdd_Conmment() {
        return this.data.add_comment;
    }

    public String getOrderId() {
        return this.data.order_id;
    }
    public void setOrderId(String orderId) {
        this.order_id = orderId ;
    }


    public String getGoodId() {
        return this.data.goods_id ;
    }public Object getAvatar() {
        return this.data.goods_thumb ;
    }public String getGoodName() {
        return  this.data.goods_name;
    }

    /**
     * Uses the sure-button background unless add_comment is 2, which switches to the cancel-button
     * background; e.g. 0 or 1 keep the sure-button drawable.
     */
    public int getOrderActionButtonBackgroundResource() {
        int ret = R.drawable.drawable_bg_surebutton;
        if (this.data.add_comment == 2) {
            ret = R.drawable.drawable_bg_cancelbutton;
        }
        return ret;
    }


    /*直接从源头返回,
    1	待付款
    2	已支付,待发货
    3	已发货,待评论
    4	未支付尾款
    5	// 已送达
    6	已支付,再次发表评论
    */

    public int getOrderState() {
        // The checks run in order, so pay_status alone decides for 0 and 1, and comment_status is
        // read only after the paid-not-shipped test fails. Example: pay_status 2, shipping_status
        // 2, comment_status 1 gives UnAddCommented.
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
        return EnumOrderType.UnKnow; // 状态错误
    }

    public String getOperateActionText() {
        // Starts with the done text, so an add_comment outside 0, 1 and 2 still shows as done.
        String ret = AppBase.getString(R.string.text_orderaction_commentdone);
        switch (this.data.add_comment) {
            case 0: // 未评论
                ret = AppBase.getString(R.string.text_orderaction_comment);
                break;
            case 1:// 可追评
                ret = AppBase.getString(R.string.text_orderaction_commentagain);
                break;
            case 2:// 已评论
                ret = AppBase.getString(R.string.text_orderaction_commentdone);
                break;
        }
        return ret;
    }


    /**
     * Prefixes the multiply-sign string to the quantity; e.g. a quantity of 3 becomes that symbol
     * followed by 3.
     */
    public String getBuyCountTimesStr() {
        return AppBase.getString(R.string.text_symbol_multiple) + this.data.goods_number;
    }

    public String getUnitGoodPriceStr() {
        return PriceToolkit.formatMoneyWithCurrency(this.data.goods_price);
    }

    public String getBuyAttributeTip() {
        return this.data.goods_attr;
    }


    public int getIsCurrent() {
        return this.is_current;
    }


}
