package com.dorratra.modules.mall.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorratra.PageTests;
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

@RunWith(RobolectricTestRunner.class)
public class MultiGoodPayStationPageTest {

    /** Selects every line of the cart and checks out; returns the pay station the cart opens. */
    static MultiGoodPayStationPage checkout() throws Exception {
        ShopCarPage cart = ShopCarPageTest.cartOfTwoLines();
        cart.findViewById(R.id.areaCheckBox).performClick();
        cart.findViewById(R.id.btnPay).performClick();
        PageTests.idleUntil(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(MultiGoodPayStationPage.class, shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
    }

    static void saveAddress(String token) throws Exception {
        PageTests.post("user/save_address", token, "{\"consignee\":\"王五\",\"mobile\":\"13800000000\",\"address\":\"文三路 1 号\"}");
    }

    @Test
    public void paysTheCartGoodsAtTheChosenAddress() throws Exception {
        MultiGoodPayStationPage station = checkout();
        saveAddress(ShopCarPageTest.me.token);
        station.findViewById(R.id.areaPlaceInfo).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(station).getNextStartedActivityForResult();
        UserAddressListPage addresses = Robolectric.buildActivity(UserAddressListPage.class, sent.intent).setup().get();
        ListView lv = addresses.findViewById(R.id.lvList);
        PageTests.idleUntil(() -> lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnUse).performClick();
        shadowOf(station).receiveResult(sent.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        station.findViewById(R.id.btnPay).performClick();
        PageTests.idleUntil(() -> shadowOf(station).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(station).getNextStartedActivityForResult();
        assertEquals(AliTransactionPage.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(PayDirector.Params.RequestCode_Pay, pay.requestCode);
        JSONObject order = PageTests.post("order/get_list", ShopCarPageTest.me.token, "{\"type\":1,\"page\":1}").getJSONArray("result").getJSONObject(0);
        assertEquals(2, order.getJSONArray("goods").size());
        assertEquals("王五", order.getJSONObject("consignee").getString("consignee"));
    }

    @Test
    public void payingWithoutAddressShowsTip() throws Exception {
        MultiGoodPayStationPage station = checkout();
        station.findViewById(R.id.btnPay).performClick();
        assertEquals(station.getString(R.string.text_tip_pleasechoose_address), AddToCartTest.dialogText());
        assertEquals(null, shadowOf(station).peekNextStartedActivityForResult());
    }
}
