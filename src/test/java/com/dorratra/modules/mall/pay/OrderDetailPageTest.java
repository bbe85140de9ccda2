/*
 * Opens an order from its row in the order list and checks how OrderDetailPage shows and acts on
 * it. openFromList builds OrderListPage for one order type, taps the first row and builds the
 * detail page from the intent that the list starts. Each test logs in a new user and places orders
 * through TestOrders, so the list holds exactly one order. The bar's pay button changes label and
 * action with the order state, and the tests wait for the label before acting.
 */
package com.dorratra.modules.mall.pay;

import static com.dorratra.modules.mall.order.OrderListPageTest.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopstub.TestOrders;

/** An order opened from its row in the order list: read it, pay it, confirm its receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailPageTest {

    /** Opens the list of the given type and taps its first row. */
    private static OrderDetailPage openFromList(int orderType) throws Exception {
        // The order type chosen here decides which orders the list shows, so it must match the
        // state the test puts its order in.
        OrderListPage.PageParam param = new OrderListPage.PageParam();
        param.orderType = orderType;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListPage.class).putExtra("smipage_param", param);
        OrderListPage list = Robolectric.buildActivity(OrderListPage.class, intent).setup().get();
        // Rows live in the ListView inside the pull-to-refresh wrapper, not in the wrapper itself.
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lvList)).getRefreshableView();
        // Each test's new user has a single order, so a count of 1 means the list has loaded.
        PageTests.idleUntil(() -> lv.getCount() == 1);
        // The click goes to the row's layoutRoot, and a fresh view from the adapter carries the
        // same click handling as the displayed row.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.layoutRoot).performClick();
        return Robolectric.buildActivity(OrderDetailPage.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsAnUnpaidOrderAndTakesItToThePayStation() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        // Two goods ids give one order with two goods, which the preview area shows as two
        // children.
        String id = TestOrders.place(me.token, "5", "8");
        final OrderDetailPage page = openFromList(1);
        final TextView status = page.findViewById(R.id.tvOrderStatus);
        final Button pay = page.findViewById(R.id.ctlPayStationBar).findViewById(R.id.btnPay);
        // The button label changes once the order has loaded, so the state and preview checks wait
        // for it.
        PageTests.idleUntil(() -> page.getString(R.string.text_orderaction_pay).equals(pay.getText().toString()));
        assertEquals(page.getString(R.string.text_orderstate_unpayed), status.getText().toString());
        assertEquals(2, ((android.view.ViewGroup) page.findViewById(R.id.areaGoodsPreview)).getChildCount());

        pay.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        PayStationPage station = Robolectric.buildActivity(PayStationPage.class, next).setup().get();
        // The pay station's param must carry the id that place returned, proving it was opened for
        // this order.
        assertEquals(id, ((PayStationPage.PageParam) next.getSerializableExtra("smipage_param")).prepayResponse.result.order_id);
        assertEquals(false, station.isFinishing());
    }

    @Test
    public void confirmsReceiptAndReopensWithTheNewState() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        String id = TestOrders.place(me.token, "5");
        // Moves the order into the state the type 2 list and the confirm-receipt action need.
        TestOrders.set(id, 2, 0);
        final OrderDetailPage page = openFromList(2);
        final Button pay = page.findViewById(R.id.ctlPayStationBar).findViewById(R.id.btnPay);
        PageTests.idleUntil(() -> page.getString(R.string.text_orderaction_deliveried).equals(pay.getText().toString()));
        assertEquals("高山乌龙茶", ((TextView) page.findViewById(R.id.ctlBookingHeadView).findViewById(R.id.tvGoodName)).getText().toString());

        pay.performClick();
        // Confirming receipt asks for an answer in a dialog; after that, the page starts a new
        // detail page instead of updating itself.
        answer("谢谢您Orz~");
        OrderDetailPage again = Robolectric.buildActivity(OrderDetailPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        final TextView status = again.findViewById(R.id.tvOrderStatus);
        // The reopened page must reach the delivered state after loading the order again.
        PageTests.idleUntil(() -> again.getString(R.string.text_orderstate_delivered).equals(status.getText().toString()));
    }
}
