// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat pay, a billing
// service). No payment can be made: a pay request is answered "not paid". The answer comes back as
// WeChat's would, in an intent to the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent
// hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /**
     * For tests only: true makes pay requests answer "paid". Nothing outside the tests sets it.
     */
    public static boolean payAnsweredPaidForTests = false;

    static final String EXTRA_RESP_TYPE = "wxstandin_resp_type";
    static final String EXTRA_RESP_ERRCODE = "wxstandin_resp_errcode";
    static final int ERRCODE_FAILED = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != PayReq.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, ERRCODE_FAILED);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req.getType() != PayReq.TYPE) {
                return false;
            }
            Intent answer = new Intent();
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof android.app.Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            answer.putExtra(EXTRA_RESP_TYPE, PayReq.TYPE);
            answer.putExtra(EXTRA_RESP_ERRCODE, payAnsweredPaidForTests ? 0 : ERRCODE_FAILED);
            context.startActivity(answer);
            return true;
        }
    }
}
