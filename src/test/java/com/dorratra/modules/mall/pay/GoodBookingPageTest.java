/*
 * Drives the single-good "buy now" flow through the pages: a new user opens a good's detail page,
 * taps pay, lands on GoodBookingPage and is handed on to PayStationPage. The static helpers chain
 * in that order. next waits for and builds whichever page an activity starts, fromDetail adds the
 * detail tap, booking adds login and an optional address, and payStation completes the booking.
 * The helpers are public or package static so other tests reuse them. The field me is the shared
 * login that lastOrder queries, so it must be set before lastOrder runs.
 */
package com.dorratra.modules.mall.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.controls.mall.GoodAttributePanel;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.mall.detail.AddToCartTest;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodBookingPageTest {

    /**
     * Login of the current test's user, replaced on every booking or presale run; lastOrder and
     * other test classes read its token, so a stale value would query another user's orders.
     */
    public static AccountInfo me;

    /** Waits for the page that `from` starts and creates it. */
    public static <T extends Activity> T next(Activity from, Class<T> page) throws Exception {
        // Peeking leaves the started-activity queue untouched, so the poll can run repeatedly and
        // the getNextStartedActivity call below consumes exactly the intent that matched.
        PageTests.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                && page.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building from the captured intent gives the new page the extras the starting page put
        // there; setup runs it through create, start and resume.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Taps the pay button of the good's detail page; returns the page that opens. */
    public static <T extends Activity> T fromDetail(String goodsId, Class<T> page) throws Exception {
        GoodDetailPage detail = AddToCartTest.detail(goodsId);
        View buy = detail.findViewById(R.id.btnPay);
        // The wait guards against clicking before the detail page has attached a listener, because
        // performClick on a view without one does nothing.
        PageTests.idleUntil(() -> shadowOf(buy).getOnClickListener() != null);
        buy.performClick();
        return next(detail, page);
    }

    /**
     * Reads one field of the first entry on page 1 of the type 1 order list for me; it needs me
     * set and at least one order, since getJSONObject(0) has nothing to return on an empty list.
     */
    public static String lastOrder(String field) throws Exception {
        return PageTests.post("order/get_list", me.token, "{\"type\":1,\"page\":1}").getJSONArray("result").getJSONObject(0).getString(field);
    }

    /** "Buy now" of an oak board, as a new user with (or without) an address. */
    static GoodBookingPage booking(boolean withAddress) throws Exception {
        // A fresh user per booking keeps orders and addresses from earlier tests out of lastOrder
        // and the address lookup.
        me = PageTests.loginNewUser();
        if (withAddress) {
            MultiGoodPayStationPageTest.saveAddress(me.token);
        }
        return fromDetail("4", GoodBookingPage.class);
    }

    /** Books 1 small oak board at the default address; returns the pay station it opens. */
    public static PayStationPage payStation() throws Exception {
        GoodBookingPage page = booking(true);
        TextView buyer = page.findViewById(R.id.tvBuyer);
        // Paying before the saved consignee appears would take the no-address path that
        // bookingWithoutAddressShowsTip exercises, so this waits for the address to load.
        PageTests.idleUntil(() -> buyer.getText().toString().contains("王五"));
        AddToCartTest.tapTag(page, 0, 0);
        page.findViewById(R.id.btnPay).performClick();
        return next(page, PayStationPage.class);
    }

    @Test
    public void buysNowAndOpensPayStation() throws Exception {
        PayStationPage station = payStation();
        // The trade number shown must match the server's newest order, which proves the station
        // was opened for the order just submitted.
        assertEquals(lastOrder("order_sn"), ((TextView) station.findViewById(R.id.tvTradeNo)).getText().toString());
        assertEquals("¥97.00", ShopCarPageTest.total(station));
    }

    @Test
    public void bookingWithoutAddressShowsTip() throws Exception {
        GoodBookingPage page = booking(false);
        AddToCartTest.tapTag(page, 0, 0);
        page.findViewById(R.id.btnPay).performClick();
        // Without a saved address, pay stops at a dialog instead of starting the pay station.
        assertEquals(page.getString(R.string.text_tip_pleasechoose_address), AddToCartTest.dialogText());
    }

    @Test
    public void priceAddsTheChoiceOfEachSpecGroup() throws Exception {
        me = PageTests.loginNewUser();
        GoodBookingPage page = fromDetail("1", GoodBookingPage.class);
        // Child 1 of the attribute panel is the second spec group, whose tags are checked for
        // being enabled.
        GoodAttributePanel sizes = (GoodAttributePanel) ((ViewGroup) page.findViewById(R.id.areaAttributesChooserPanel)).getChildAt(1);
        AddToCartTest.tapTag(page, 0, 1);
        // Picking a tag in group 0 disables tag 1 of the second group; waiting for that ensures
        // the panel has finished updating before group 1 is tapped.
        PageTests.idleUntil(() -> !sizes.getTagAt(1).isEnabled());
        AddToCartTest.tapTag(page, 1, 2);
        assertEquals("¥224.00", ShopCarPageTest.total(page));
        AddToCartTest.tapTag(page, 0, 0);
        // Changing only the group 0 choice moves the total from 224 to 214, so each group's choice
        // adds its own amount to the price.
        assertEquals("¥214.00", ShopCarPageTest.total(page));
    }
}
