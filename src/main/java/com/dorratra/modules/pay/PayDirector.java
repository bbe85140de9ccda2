/*
 * Opens the payment page for the chosen channel, passes the order as an Intent extra and waits for
 * a result under a fixed request code. Params holds the codes and extra keys shared by the caller
 * and the pay page.
 */
package com.dorratra.modules.pay;

import android.app.Activity;
import android.content.Intent;

import com.dorratra.modules.pay.alipay.AliTransactionPage;
import com.dorratra.store.wxapi.WXPayEntryActivity;

public class PayDirector {

    public void payFor(Activity ctx,PayOrderInfo orderInfo, EnumPayChannel payChannel ){
        // Any channel other than Alipay, which today means only Weixin, opens WXPayEntryActivity.
        Intent intent = new Intent(ctx, payChannel==EnumPayChannel.Alipay? AliTransactionPage.class: WXPayEntryActivity.class);
        intent.putExtra(Params.page_orderinfo, orderInfo);

        ctx.startActivityForResult(intent, Params.RequestCode_Pay);
    }


    public static class Params{

        public static final int RequestCode_Pay = 100;
        /**
         * Set by PayTransactionPageBase.closePage; PayStationActivityBase treats any other result
         * code as a cancel.
         */
        public static final int ResultCode_TransactionEnd = 101;
        public static final String page_orderinfo ="page_orderinfo";
        public static String ResultParam_PayResult = "ResultParam_PayResult";

    }
}
