/*
 * Covers both payments of a presale good: a deposit booked from the detail page and the balance
 * paid later from the unfinished-payment list. Both paths end on PayStationPage, which charges the
 * deposit in the first case and the full balance in the second. The shop stub's ShopState marks
 * orders paid and switches the good's presale phase, and any change to the phase is undone in a
 * finally block.
 */
package com.dorratra.modules.mall.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.modules.mall.order.UnFinishPayOrderListPage;
import com.dorratra.modules.pay.PayChannelTest;
import com.dorratra.modules.pay.PayResultPage;
import com.dorratra.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopState;

@RunWith(RobolectricTestRunner.class)
public class PresaleBookingTest {

    @Test
    public void booksPresaleAndPaysDeposit() throws Exception {
        // lastOrder reads GoodBookingPageTest.me, so the shared field is set rather than a local.
        GoodBookingPageTest.me = PageTests.loginNewUser();
        GoodPresaleBookingPage booking = GoodBookingPageTest.fromDetail("6", GoodPresaleBookingPage.class);
        assertEquals("¥399.00", ShopCarPageTest.total(booking));
        booking.findViewById(R.id.btnPay).performClick();
        PayStationPage station = GoodBookingPageTest.next(booking, PayStationPage.class);
        // The booking shows 399 but the station charges 50, so only the deposit is paid now, and
        // delivery details are hidden at this step.
        assertEquals("¥50.00", ShopCarPageTest.total(station));
        assertEquals(View.GONE, station.findViewById(R.id.ctlDeliveryInfo).getVisibility());

        // Marking the order paid on the stub before paying lets the result page report success.
        ShopState.setOrderField(GoodBookingPageTest.lastOrder("order_id"), "pay_status", 1);
        PayResultPage result = PayChannelTest.payByAlipay(station, true);
        PageTests.idleUntil(() -> PayChannelTest.status(result).equals(result.getString(R.string.text_pay_tip_successful)));
    }

    @Test
    public void paysPresaleBalance() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        MultiGoodPayStationPageTest.saveAddress(me.token);
        // Books 2 units directly through the API, skipping the booking page, since only the
        // balance page is tested here.
        String orderId = PageTests.post("booking/submit", me.token, "{\"goods_id\":\"6\",\"spe\":\"\",\"number\":2}")
                .getJSONObject("result").getString("order_id");
        ShopState.setOrderField(orderId, "pay_status", 1);
        // setPresaleOpen returns the previous phase; the finally block restores it so later tests
        // see the good as before.
        int phase = ShopState.setPresaleOpen("6", 2);
        try {
            OrderListPage.PageParam p = new OrderListPage.PageParam();
            p.orderType = 4;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnFinishPayOrderListPage.class).putExtra("smipage_param", p);
            UnFinishPayOrderListPage list = Robolectric.buildActivity(UnFinishPayOrderListPage.class, intent).setup().get();
            // The balance list counts rows without header and footer views; a single row is the
            // booking made above.
            PageTests.idleUntil(() -> ShopCarPageTest.rows(list) == 1);
            ShopCarPageTest.row(list, 0).findViewById(R.id.btnOperate).performClick();
            GoodFinishPayBookingPage finish = GoodBookingPageTest.next(list, GoodFinishPayBookingPage.class);
            TextView buyer = finish.findViewById(R.id.tvBuyer);
            // The total is read only after the saved consignee appears, meaning the page has
            // finished loading.
            PageTests.idleUntil(() -> buyer.getText().toString().contains("王五"));
            assertEquals("¥598.00", ShopCarPageTest.total(finish));
            finish.findViewById(R.id.btnPay).performClick();
            PayStationPage station = GoodBookingPageTest.next(finish, PayStationPage.class);
            // The station charges the same 598 the balance page showed.
            assertEquals("¥598.00", ShopCarPageTest.total(station));
        } finally {
            ShopState.setPresaleOpen("6", phase);
        }
    }
}
