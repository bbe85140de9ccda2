/*
 * Base for pages that start a payment. startPayTransaction converts the price where the channel
 * needs it and hands off to PayDirector. onActivityResult later turns the pay page's reply into
 * onPayResult or onPayCanceled, which subclasses implement.
 */
package com.dorratra.modules.pay;

import android.content.Intent;

import com.dorratra.modules.base.MCActivityBase;

public abstract class PayStationActivityBase extends MCActivityBase {

    protected void startPayTransaction(PayOrderInfo payOrderInfo, EnumPayChannel payChannel) {
        // Mutates the caller's object, so a price of 12.5 stays 1250 afterwards and a second call
        // would multiply again. Alipay prices are left in yuan.
        if (payChannel == EnumPayChannel.Weixin) {
            //微信按分计价，元转分
            // Rounded, since a float price such as 128.29 times 100 falls just below 12829.
            payOrderInfo.price = Math.round(payOrderInfo.price * 100);
        }
        PayDirector payDirector = new PayDirector();
        payDirector.payFor(this, payOrderInfo, payChannel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PayDirector.Params.RequestCode_Pay) {
            // Any other result code counts as a cancel, such as RESULT_CANCELED when the pay page
            // finishes without setting a result. On TransactionEnd, data is assumed non-null.
            if (resultCode != PayDirector.Params.ResultCode_TransactionEnd) {
                onPayCanceled();
            } else {
                PayResult payResult = (PayResult) data.getSerializableExtra(PayDirector.Params.ResultParam_PayResult);
                onPayResult(payResult);
            }
        }
    }

    protected abstract void onPayResult(PayResult payResult);

    protected abstract void onPayCanceled();

    protected void navigateToRecharge() {
    }
}
