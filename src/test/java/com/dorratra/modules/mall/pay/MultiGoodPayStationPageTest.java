/*
 * Covers the cart checkout path that opens MultiGoodPayStationPage. The tests cover choosing an
 * address through the address list, the tip when no address is set, the delivery-type chooser and
 * how goods are grouped into packages. checkoutIntent builds the two-line cart of ShopCarPageTest
 * and captures the intent its pay button starts for a result. checkout builds the station from
 * that intent, while one test edits the intent first. Results from pages the station starts are
 * passed back by hand through receiveResult. The server checks use ShopCarPageTest.me, which
 * cartOfTwoLines sets.
 */
package com.dorratra.modules.mall.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorratra.PageTests;
import com.dorratra.modules.controls.mall.LineView;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.mall.address.UserAddressListPage;
import com.dorratra.modules.mall.detail.AddToCartTest;
import com.dorratra.modules.pay.PayDirector;
import com.dorratra.modules.pay.alipay.AliTransactionPage;
import com.dorratra.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiGoodPayStationPageTest {

    /** Selects every line of the cart and checks out; returns the intent of the pay station the cart opens. */
    static Intent checkoutIntent() throws Exception {
        ShopCarPage cart = ShopCarPageTest.cartOfTwoLines();
        // The check-box area selects all lines; without a selection, pay shows a tip instead of
        // opening the station.
        cart.findViewById(R.id.areaCheckBox).performClick();
        cart.findViewById(R.id.btnPay).performClick();
        // The station may start only after asynchronous work, so this polls without consuming the
        // queued intent.
        PageTests.idleUntil(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        return shadowOf(cart).getNextStartedActivityForResult().intent;
    }

    static MultiGoodPayStationPage checkout() throws Exception {
        return Robolectric.buildActivity(MultiGoodPayStationPage.class, checkoutIntent()).setup().get();
    }

    /**
     * Saves the one address the tests expect, with a consignee that other tests poll for on the
     * buyer field; other test classes call it with their own token.
     */
    static void saveAddress(String token) throws Exception {
        PageTests.post("user/save_address", token, "{\"consignee\":\"王五\",\"mobile\":\"13800000000\",\"address\":\"文三路 1 号\"}");
    }

    @Test
    public void paysTheCartGoodsAtTheChosenAddress() throws Exception {
        MultiGoodPayStationPage station = checkout();
        // The address is saved only after the station is built, so the station has none yet and
        // must get it from the list page.
        saveAddress(ShopCarPageTest.me.token);
        station.findViewById(R.id.areaPlaceInfo).performClick();
        // Tapping the place area starts the address list for a result, and its intent is reused
        // both to build that page and to return the result.
        ShadowActivity.IntentForResult sent = shadowOf(station).getNextStartedActivityForResult();
        UserAddressListPage addresses = Robolectric.buildActivity(UserAddressListPage.class, sent.intent).setup().get();
        ListView lv = addresses.findViewById(R.id.lvList);
        // A fresh user has exactly the one address saved above, so a count of 1 means the list has
        // loaded.
        PageTests.idleUntil(() -> lv.getAdapter().getCount() == 1);
        // getView creates a new row view bound to item 0; its use button sets the list page's
        // result code and intent.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnUse).performClick();
        // The two activities were built separately, so the list page's result is delivered to the
        // station by hand, as onActivityResult would receive it.
        shadowOf(station).receiveResult(sent.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        station.findViewById(R.id.btnPay).performClick();
        PageTests.idleUntil(() -> shadowOf(station).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(station).getNextStartedActivityForResult();
        // Pay starts the Alipay page with the pay request code, so the order was accepted.
        assertEquals(AliTransactionPage.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(PayDirector.Params.RequestCode_Pay, pay.requestCode);
        // The newest order on the server must carry both cart goods and the consignee chosen from
        // the list.
        JSONObject order = PageTests.post("order/get_list", ShopCarPageTest.me.token, "{\"type\":1,\"page\":1}").getJSONArray("result").getJSONObject(0);
        assertEquals(2, order.getJSONArray("goods").size());
        assertEquals("王五", order.getJSONObject("consignee").getString("consignee"));
    }

    @Test
    public void payingWithoutAddressShowsTip() throws Exception {
        MultiGoodPayStationPage station = checkout();
        station.findViewById(R.id.btnPay).performClick();
        assertEquals(station.getString(R.string.text_tip_pleasechoose_address), AddToCartTest.dialogText());
        // Null here means pay started nothing for a result.
        assertEquals(null, shadowOf(station).peekNextStartedActivityForResult());
    }

    @Test
    public void combinedDeliveryStaysChosen() throws Exception {
        MultiGoodPayStationPage station = checkout();
        station.findViewById(R.id.areaSendType).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the delivery chooser must stay shown as the chosen type after the dialog
        // closes.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("合体配送", ((TextView) station.findViewById(R.id.tvSendType)).getText().toString());
    }

    @Test
    public void twoBrandsOfOneNameMakeTwoPackages() throws Exception {
        Intent intent = checkoutIntent();
        // The station reads its input from the serializable extra under this key; the test edits
        // that param before the page sees it.
        MultiGoodPayStationPage.PageParam param = (MultiGoodPayStationPage.PageParam) intent.getSerializableExtra("smipage_param");
        for (OrderDataViewModel good : param.goods) {
            good.getRawData().brand_name = "木森家居";
        }
        // The edited param is written back into the intent before the page is built from it.
        intent.putExtra("smipage_param", param);
        MultiGoodPayStationPage station = Robolectric.buildActivity(MultiGoodPayStationPage.class, intent).setup().get();
        ViewGroup goods = station.findViewById(R.id.areaGoods);
        int packages = 0;
        // Only LineView children are counted as packages; other children of the goods area are
        // ignored, and two packages remain even though every good now has the same brand name.
        for (int i = 0; i < goods.getChildCount(); i++) {
            packages += goods.getChildAt(i) instanceof LineView ? 1 : 0;
        }
        assertEquals(2, packages);
    }
}
