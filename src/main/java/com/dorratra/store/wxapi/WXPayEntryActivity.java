/*
 * Runs a WeChat payment for the order returned by getOrderInfo. onCreate checks that WeChat is
 * installed, then sends a prepay request to the backend carrying the order's trade number, price
 * and goods name. onPrepayDataArrived turns the returned prepay fields into a PayReq and sends it
 * through msgApi. The result comes back as an intent, which handleIntent (in onCreate or
 * onNewIntent) dispatches to onResp. Progress is reported through setPayStatus in the order Start,
 * Paying, then Completed or Error.
 */
package com.dorratra.store.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.model.WeixinPrepayData;
import com.dorratra.modules.data.request.WeixinPrepayRequest;
import com.dorratra.modules.data.response.WeixinPrepayResponse;
import com.dorratra.modules.pay.EnumTransactionStatus;
import com.dorratra.modules.pay.PayOrderInfo;
import com.dorratra.modules.pay.PayTransactionPageBase;
import com.dorratra.store.R;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayEntryActivity extends PayTransactionPageBase implements IWXAPIEventHandler {
    private Map<String, String> resultunifiedorder;
    private IWXAPI api;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);

        msgApi.registerApp("YOUR_WX_APP_ID");


        // Without WeChat installed, the flow stops at Error but the page stays open, unlike the
        // missing-order case below, which closes it.
        if (!api.isWXAppInstalled()) {
            MessageNotifyToolkit.showToast(this, R.string.text_pay_error_tip_notinstall_weixin);
            setPayStatus(EnumTransactionStatus.Error);
            return;
        }

        PayOrderInfo orderInfo = getOrderInfo();
        if (orderInfo == null) {
            MessageNotifyToolkit.showToast(this, R.string.text_pay_apperror);
            closePage();
            return;
        }

        WeixinPrepayRequest prepayReq = new WeixinPrepayRequest();
        prepayReq.params = new WeixinPrepayRequest.Data();
        prepayReq.params.trade_sn = orderInfo.outTradeNo;
        prepayReq.params.order_amount = orderInfo.price;
        prepayReq.params.goods_name = orderInfo.goodname;

        // Start is set before the async call. onSessionError moves straight to Error, while a
        // successful read continues in onPrepayDataArrived.
        setPayStatus(EnumTransactionStatus.Start);
        getRemoteSvcProxy().sendAsync(prepayReq, WeixinPrepayResponse.class, new DefaultChannelEventsDelegate<WeixinPrepayResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(WeixinPrepayResponse object) {
                onPrepayDataArrived(object);
            }

            @Override
            public void onSessionError(Exception error) {
                setPayStatus(EnumTransactionStatus.Error);
            }
        });
    }


    private void onPrepayDataArrived(WeixinPrepayResponse object) {

        WeixinPrepayData app = object.result;
        PayReq req = new PayReq();

        // appId and partnerId are constants; only prepayid, noncestr, timestamp and sign come from
        // the backend response.
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = app.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = app.noncestr;
        req.timeStamp = app.timestamp;
        req.sign = app.sign;

        setPayStatus(EnumTransactionStatus.Paying);

        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");

        msgApi.sendReq(req);
    }

    /**
     * Receives WeChat's result intent when this activity is reused; setIntent makes getIntent
     * return this newest intent.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses change the payment status.
     */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        // 5 is the response type of a WeChat pay request
        if (resp.getType() == 5) {
            // A zero errCode marks success and any other code maps to Error, while responses of
            // other types leave the status unchanged.
            if (resp.errCode == 0) {
                setPayStatus(EnumTransactionStatus.Completed);
            } else {
                setPayStatus(EnumTransactionStatus.Error);
            }
        }
    }
}
