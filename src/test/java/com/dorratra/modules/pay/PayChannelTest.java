/*
 * Runs the pay station through each payment channel and checks the result page it lands on.
 * payByAlipay clicks pay, captures the for-result intent, and runs AliTransactionPage with PayTask
 * told whether to answer paid. resultOf waits for the channel page to finish, feeds its result
 * code and intent into the station's onActivityResult, and takes the PayResultPage the station
 * opens. The tests cover an unpaid answer from each channel, the yuan-to-fen price sent to Weixin,
 * and a paid answer whose outcome depends on the order's pay_status on the server.
 */
package com.dorratra.modules.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorratra.PageTests;
import com.dorratra.modules.mall.pay.GoodBookingPageTest;
import com.dorratra.modules.mall.pay.PayStationPage;
import com.dorratra.modules.pay.alipay.AliTransactionPage;
import com.dorratra.store.R;
import com.dorratra.store.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import shopstub.ShopState;

@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {

    /** Hands the channel page's result back to the pay station; returns the result page it opens. */
    public static PayResultPage resultOf(PayStationPage station, ShadowActivity.IntentForResult sent, Activity channel) throws Exception {
        // Waiting for isFinishing ensures the channel has called finish, so its result code and
        // intent are final before they are read.
        PageTests.idleUntil(channel::isFinishing);
        // Robolectric does not route results between separately built activities, so the request
        // code from the original launch is replayed by hand.
        shadowOf(station).callOnActivityResult(sent.requestCode, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
        return GoodBookingPageTest.next(station, PayResultPage.class);
    }

    /** Pays through the Alipay stand-in, answering paid only if the test says so. */
    public static PayResultPage payByAlipay(PayStationPage station, boolean paid) throws Exception {
        station.findViewById(R.id.btnPay).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(station).getNextStartedActivityForResult();
        // The flag is static and outlives the test, so it is set only around the channel run and
        // reset in finally, even when building the page throws; otherwise a later test would see a
        // paid answer.
        PayTask.payAnsweredPaidForTests = paid;
        try {
            return resultOf(station, sent, Robolectric.buildActivity(AliTransactionPage.class, sent.intent).setup().get());
        } finally {
            PayTask.payAnsweredPaidForTests = false;
        }
    }

    public static String status(PayResultPage page) {
        return ((TextView) page.findViewById(R.id.tvPayStatus)).getText().toString();
    }

    @Test
    public void unpaidAlipayShowsFailure() throws Exception {
        PayResultPage result = payByAlipay(GoodBookingPageTest.payStation(), false);
        // With paid false, the failure text is asserted straight away, with no wait, unlike the
        // paid cases below.
        assertEquals(result.getString(R.string.text_pay_tip_failure), status(result));
    }

    @Test
    public void unpaidWeixinShowsFailure() throws Exception {
        PayStationPage station = GoodBookingPageTest.payStation();
        // Choosing the Weixin area before pressing pay sends the for-result launch to
        // WXPayEntryActivity instead of the Alipay page.
        station.findViewById(R.id.areaPayViaWeixin).performClick();
        station.findViewById(R.id.btnPay).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(station).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), sent.intent.getComponent().getClassName());
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, sent.intent).setup();
        // The entry page starts an activity whose intent carries wxstandin_resp_type; peek leaves
        // that intent queued so the next line can take it.
        PageTests.idleUntil(() -> shadowOf(wx.get()).peekNextStartedActivity().hasExtra("wxstandin_resp_type"));
        Intent answer = shadowOf(wx.get()).getNextStartedActivity();
        // Delivering the captured intent through newIntent hands the answer to the running entry
        // page, which then finishes with the result that resultOf reads.
        wx.newIntent(answer);
        PayResultPage result = resultOf(station, sent, wx.get());
        assertEquals(result.getString(R.string.text_pay_tip_failure), status(result));
    }

    @Test
    public void weixinChargesTheFenOfTheYuanPrice() throws Exception {
        PayStationPage station = GoodBookingPageTest.payStation();
        PayOrderInfo info = new PayOrderInfo();
        // 128.29 yuan must arrive as 12829 fen, that is, times 100; the zero delta demands that
        // exact float.
        info.price = 128.29f;
        // startPayTransaction is called directly with a hand-built order info, so the pay button
        // and the order's own price play no part.
        station.startPayTransaction(info, EnumPayChannel.Weixin);
        Intent sent = shadowOf(station).getNextStartedActivityForResult().intent;
        assertEquals(12829f, ((PayOrderInfo) sent.getSerializableExtra(PayDirector.Params.page_orderinfo)).price, 0f);
    }

    @Test
    public void paidAnswerDeniedByServerShowsFailure() throws Exception {
        PayResultPage result = payByAlipay(GoodBookingPageTest.payStation(), true);
        // The channel answered paid, yet the status turns to failure only after a wait, and the
        // operate area is shown alongside it.
        PageTests.idleUntil(() -> status(result).equals(result.getString(R.string.text_pay_tip_failure)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.areaOperate).getVisibility());
    }

    @Test
    public void paidAnswerConfirmedByServerShowsSuccess() throws Exception {
        PayStationPage station = GoodBookingPageTest.payStation();
        // Setting the order's pay_status field to 2 before paying is what turns the same paid
        // answer into success, unlike the test above.
        ShopState.setOrderField(GoodBookingPageTest.lastOrder("order_id"), "pay_status", 2);
        PayResultPage result = payByAlipay(station, true);
        PageTests.idleUntil(() -> status(result).equals(result.getString(R.string.text_pay_tip_successful)));
    }
}
