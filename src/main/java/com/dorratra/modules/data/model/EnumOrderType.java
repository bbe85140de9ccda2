/*
 * Defines int codes for order states and pay states, and maps a state code to a localized label
 * through AppBase.getString. OrderGoodInfo.getOrderState returns these state codes after comparing
 * pay_status with PayStatus_Unpay and PayStatus_Pay. The labels here and those checks therefore
 * rely on the same numbers.
 */
package com.dorratra.modules.data.model;

import com.dradator.common.AppBase;
import com.dorratra.store.R;

public class EnumOrderType {
    public static final int All = 0;
    public static final int UnPayed = 1;
    public static final int Delivering = 2;// 我的订单（全部,待付款,已发货,待评价,已完成）
    public static final int UnCommented = 3; // 未经评论
    public static final int Commented = 100; // 已评论
    public static final int UnFinishPay = 4; // 预售单未付尾款
    public static final int Delivered = 5; // 已送达
    public static final int UnAddCommented = 6; // 发表再次评论
    public static final int UnKnow = 400; // 状态未知


    /**
     * Pay-status codes that getOrderState compares with pay_status; OrderGoodInfo also tests
     * pay_status == 2 as a literal, and that value has no constant here.
     */
    public static final int PayStatus_Unpay = 0;
    public static final int PayStatus_Pay = 1;


    /**
     * Switches on the code and loads the matching string resource. A code with no case, such as
     * Delivered (5) or any unlisted number, keeps the English fallback text set just below.
     */
    public static String getOrderTypeName(int orderType) {
        String typeName = "Unknown Order Type";
        switch (orderType) {
            case All: {
                typeName = AppBase.getString(R.string.text_personal_myorders);
                break;
            }
            case UnPayed: {
                typeName = AppBase.getString(R.string.text_order_unpayed);
                break;
            }
            case Delivering: {
                typeName = AppBase.getString(R.string.text_order_undelivery);
                break;
            }
            case UnCommented: {
                typeName = AppBase.getString(R.string.text_order_uncomment);
                break;
            }
            case Commented: {
                typeName = AppBase.getString(R.string.text_orderstate_commented);
                break;
            }
            case UnFinishPay: {
                typeName = AppBase.getString(R.string.text_order_pendingfinishpay);
                break;
            }
            case UnAddCommented: {
                typeName = AppBase.getString(R.string.text_orderaction_commentagain);
                break;
            }
            case UnKnow: {
                typeName = AppBase.getString(R.string.text_orderstate_unknow);
                break;
            }
        }
        return typeName;
    }
}
