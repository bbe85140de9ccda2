/*
 * Builds a full account state through the server API, then opens the personal tab of MainFramePage
 * and checks its profile text, counters and every entry point. The setup posts a profile, one
 * like, one cart item, a default address and one order placed with that address, so each counter
 * expected below is 1. text reads a TextView's string, and clickAndNext clicks a view and returns
 * the intent that click started.
 */
package com.dorratra.modules.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.address.UserAddressListPage;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.modules.mall.pay.ShopCarPage;
import com.dorratra.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Test
    public void showsProfileCountersAndOpensEachEntry() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        PageTests.post("user/save_info", me.token, "{\"nick_name\":\"小明\",\"user_desc\":\"爱逛街\"}");
        PageTests.post("goods/like", me.token, "{\"id\":\"2\"}");
        PageTests.post("flow/add_to_cart", me.token, "{\"goods_id\":\"2\",\"spe\":\"201\",\"number\":1}");
        PageTests.post("user/save_address", me.token, "{\"consignee\":\"张三\",\"mobile\":\"" + me.mobile_phone
                + "\",\"province\":1,\"city\":11,\"district\":111,\"address\":\"文三路1号\",\"default_address\":1}");
        // The order needs an address id, which only the server assigns, so it is read back from
        // the address list; with one address saved, entry 0 is that address.
        String addressId = PageTests.post("user/get_address_list", me.token, "{}").getJSONArray("result").getJSONObject(0).getString("address_id");
        PageTests.post("order/done", me.token, "{\"goods_id\":\"2\",\"spe\":\"201\",\"number\":1,\"address_id\":\"" + addressId + "\"}");

        final MainFramePage main = Robolectric.buildActivity(MainFramePage.class).setup().get();
        // Waiting for service_phone in user info lets the main page's startup loading finish
        // before the tab is opened.
        PageTests.idleUntil(() -> !UserUtils.getUserInfo("service_phone").isEmpty());
        ViewGroup tabs = main.findViewById(R.id.areaTabIcons);
        // Child 3 of the tab bar opens the personal tab; its views may not exist until then, which
        // is why the wait checks tvAgreeNum for null.
        tabs.getChildAt(3).findViewById(R.id.layoutRoot).performClick();
        PageTests.idleUntil(() -> main.findViewById(R.id.tvAgreeNum) != null
                && "1".equals(text(main, R.id.tvAgreeNum)) && "小明".equals(text(main, R.id.tvUserName)));

        assertEquals("爱逛街", text(main, R.id.tvUserDescription));
        assertEquals("1", text(main, R.id.tvShopCarNum));
        // The single order placed above counts under unpaid, while the undelivered badge and the
        // pending-finish-pay area stay hidden.
        assertEquals("1", text(main, R.id.tvRedForUnpayed));
        assertEquals(View.GONE, main.findViewById(R.id.tvRedForUndelivery).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.areaPendingFinishPay).getVisibility());

        int[] orderAreas = {R.id.areaOrderAll, R.id.areaOrderUnpayed, R.id.areaOrderUnFinishPay, R.id.areaOrderUndelivery, R.id.areaOrderUncomment};
        // orderTypes pairs with orderAreas by index: all 0, unpaid 1, unfinished pay 4,
        // undelivered 2, uncommented 3.
        int[] orderTypes = {0, 1, 4, 2, 3};
        for (int i = 0; i < orderAreas.length; i++) {
            // getNextStartedActivity removes each intent it returns, so every pass sees only the
            // page its own click started.
            assertEquals(orderTypes[i], ((OrderListPage.PageParam) clickAndNext(main, orderAreas[i]).getSerializableExtra("smipage_param")).orderType);
        }
        int[] areas = {R.id.areaAddressMgr, R.id.areaLikesGood, R.id.areaFeedback, R.id.areaShopCar, R.id.btnUserMessage, R.id.btnSetting};
        Class<?>[] pages = {UserAddressListPage.class, LikesGoodPage.class, FeedbackPage.class, ShopCarPage.class, UserMessagePage.class, SettingPage.class};
        for (int i = 0; i < areas.length; i++) {
            assertEquals(pages[i].getName(), clickAndNext(main, areas[i]).getComponent().getClassName());
        }
        // The service entry starts an ACTION_VIEW intent on a tel: uri rather than a page of the
        // app.
        Intent call = clickAndNext(main, R.id.areaServiceCall);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    private static String text(MainFramePage main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent clickAndNext(MainFramePage main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
