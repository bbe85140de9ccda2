/*
 * Tests the order list: opening it from the personal tab's counters or with an order type, paging,
 * cancelling by long press, refreshing on return, confirming receipt, tracking logistics, and
 * evaluating each good of an order. Orders are placed and moved through TestOrders for the
 * logged-in user. Results are checked on the list and through order/get_info or comment/get_list.
 * answer waits for a showing dialog with exactly the given message, so an older dialog with
 * different text is never pressed by mistake.
 */
package com.dorratra.modules.mall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorratra.PageTests;
import com.dorratra.modules.controls.editor.ImagesPeekerPanel;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.guiframe.PersonFramePage;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.suggestion.GoodCommentPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.TestOrders;

/** Orders by status, cancel, confirm receipt, logistics and evaluation, from the order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderListPageTest {

    /** Opens the order list the personal tab's counter opens (the tab also fetches the shop settings). */
    private static OrderListPage openFromPersonalTab(int areaId) {
        // The counter that is clicked decides which list opens. The list is built from the intent
        // the frame started.
        PersonFramePage frame = Robolectric.buildActivity(PersonFramePage.class).setup().get();
        frame.findViewById(areaId).performClick();
        return Robolectric.buildActivity(OrderListPage.class, shadowOf(frame).getNextStartedActivity()).setup().get();
    }

    /** Opens the order list as PersonalFragment does, with the order type under "smipage_param". */
    static OrderListPage open(int orderType) {
        // The tests open type 1 for freshly placed orders and type 2 for orders moved with
        // TestOrders.set(id, 2, 0).
        OrderListPage.PageParam param = new OrderListPage.PageParam();
        param.orderType = orderType;
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListPage.class);
        intent.putExtra("smipage_param", param);
        return Robolectric.buildActivity(OrderListPage.class, intent).setup().get();
    }

    static ListView list(OrderListPage page) {
        // Rows live in the inner refreshable ListView, not in the pull-to-refresh wrapper.
        return ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
    }

    static View row(OrderListPage page, int position) {
        // Inflates a new row view on each call, so two calls return two separate views.
        return list(page).getAdapter().getView(position, null, list(page));
    }

    /** Waits for the dialog saying message and presses its first button. */
    public static void answer(final String message) throws Exception {
        PageTests.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper after the click, so work posted by the button runs before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the title bar's publish text. */
    private static void publish(GoodCommentPage comment) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the publish control by its text among the title bar's views and clicks the first
        // match.
        comment.getTitlebarView().findViewsWithText(found, comment.getString(R.string.text_comment_public), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** A finger drag on the list: down from its top, or up from its end. */
    private static void pull(OrderListPage page, boolean up) {
        PullToRefreshListView lv = page.findViewById(R.id.lvList);
        // Scrolls to the last row for a pull-up or to the first row for a pull-down, since the
        // drag must start at that end. It then idles so the selection takes effect.
        lv.getRefreshableView().setSelection(up ? lv.getRefreshableView().getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A pull-up goes 400, 380, 10, 10, which is a short first move and then a long one in the
        // same direction. A pull-down mirrors it from 10 to 400. Every event uses time 0 and x 20.
        float[] ys = up ? new float[] {400, 380, 10, 10} : new float[] {10, 30, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 20, ys[i], 0));
        }
    }

    @Test
    public void unpaidCounterListsOrdersWithTheirGoodsAndPullsPages() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        // 21 one-good orders plus one two-good order make 22. The first page shows 20, a pull-up
        // brings the other 2, and a pull-down reloads the first 20.
        for (int i = 0; i < 21; i++) {
            TestOrders.place(me.token, "5");
        }
        TestOrders.place(me.token, "5", "8");
        final OrderListPage page = openFromPersonalTab(R.id.areaOrderUnpayed);
        PageTests.idleUntil(() -> list(page).getCount() == 20);
        View newest = row(page, 0);
        assertEquals("等待买家付款", ((TextView) newest.findViewById(R.id.orderType)).getText().toString());
        assertEquals("高山乌龙茶", ((TextView) newest.findViewById(R.id.tvGoodName)).getText().toString());
        // The newest order has two goods and hides tvName, while the one-good order in row 1 shows
        // its good's name there.
        assertEquals(View.GONE, newest.findViewById(R.id.tvName).getVisibility());
        assertEquals("高山乌龙茶", ((TextView) row(page, 1).findViewById(R.id.tvName)).getText().toString());

        pull(page, true);
        PageTests.idleUntil(() -> list(page).getCount() == 22);
        pull(page, false);
        PageTests.idleUntil(() -> list(page).getCount() == 20);
    }

    @Test
    public void longPressCancelsAnUnpaidOrder() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        String id = TestOrders.place(me.token, "5");
        final OrderListPage page = open(1);
        PageTests.idleUntil(() -> list(page).getCount() == 1);
        row(page, 0).findViewById(R.id.layoutRoot).performLongClick();
        // Two dialogs appear in turn: the delete confirmation, and then one whose text is matched
        // literally.
        answer(page.getString(R.string.text_confirm_tip_deleteorder));
        answer("真是个狠心的人呢！");
        PageTests.idleUntil(() -> page.findViewById(R.id.ivEmptyHolder).getVisibility() == View.VISIBLE);
        assertEquals(2, PageTests.post("order/get_info", me.token, "{\"id\":\"" + id + "\"}").getJSONObject("result").getIntValue("order_status"));
    }

    @Test
    public void ordersPlacedWhileTheListWasEmptyShowOnReturn() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        OrderListPage.PageParam param = new OrderListPage.PageParam();
        param.orderType = 1;
        ActivityController<OrderListPage> controller = Robolectric.buildActivity(OrderListPage.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListPage.class).putExtra("smipage_param", param)).setup();
        final OrderListPage page = controller.get();
        PageTests.idleUntil(() -> page.findViewById(R.id.ivEmptyHolder).getVisibility() == View.VISIBLE);
        // The order is placed while the list shows empty. Pausing, stopping, restarting and
        // resuming makes the list fetch again, so the order appears and the empty holder hides.
        TestOrders.place(me.token, "5");
        controller.pause().stop().restart().resume();
        PageTests.idleUntil(() -> list(page).getCount() == 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lvList).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ivEmptyHolder).getVisibility());
    }

    @Test
    public void confirmsReceiptFromTheList() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        String id = TestOrders.place(me.token, "5");
        TestOrders.set(id, 2, 0);
        final OrderListPage page = open(2);
        PageTests.idleUntil(() -> list(page).getCount() == 1);
        Button operate = row(page, 0).findViewById(R.id.btnOperate);
        // After TestOrders.set(id, 2, 0), the type-2 list offers the delivered action on the row's
        // button.
        assertEquals(page.getString(R.string.text_orderaction_deliveried), operate.getText().toString());
        operate.performClick();
        answer(page.getString(R.string.text_sure_getGood));
        PageTests.idleUntil(() -> page.getString(R.string.text_tip_suredelivery_successful).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the order leaves this list, so the empty holder shows.
        PageTests.idleUntil(() -> page.findViewById(R.id.ivEmptyHolder).getVisibility() == View.VISIBLE);
        assertEquals(2, PageTests.post("order/get_info", me.token, "{\"id\":\"" + id + "\"}").getJSONObject("result").getIntValue("shipping_status"));
    }

    @Test
    public void tracksTheLogisticsOfAnOrderOnItsWay() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        String id = TestOrders.place(me.token, "5");
        TestOrders.set(id, 2, 0);
        final OrderListPage page = openFromPersonalTab(R.id.areaOrderUndelivery);
        // Also waits for the logistics user info to read "1" before expecting the see-goods button
        // to be visible.
        PageTests.idleUntil(() -> list(page).getCount() == 1 && "1".equals(UserUtils.getUserInfo("logistics")));
        View see = row(page, 0).findViewById(R.id.btnSeeGood);
        assertEquals(View.VISIBLE, see.getVisibility());
        see.performClick();
        final SeeLogistics logistics = Robolectric.buildActivity(SeeLogistics.class, shadowOf(page).getNextStartedActivity()).setup().get();
        final WebView web = logistics.findViewById(R.id.wvContent);
        PageTests.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web view loads the shop's logistics page, with the order id as the last path
        // segment.
        assertEquals("http://www.shop.example/page/kuaidi/" + id, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void evaluatesEachGoodOfAnOrderWithTextAndPhotos() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        String id = TestOrders.place(me.token, "5", "8");
        TestOrders.set(id, 2, 2);
        final OrderListPage page = openFromPersonalTab(R.id.areaOrderUncomment);
        // Waits for the alert_goods_comment user info, whose text a publish with empty input later
        // shows as a toast.
        PageTests.idleUntil(() -> list(page).getCount() == 1 && !UserUtils.getUserInfo("alert_goods_comment").isEmpty());
        row(page, 0).findViewById(R.id.btnOperate).performClick();
        OneEvaluatePage goods = Robolectric.buildActivity(OneEvaluatePage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView goodsList = goods.findViewById(R.id.lvList);
        assertEquals(2, goodsList.getCount());

        // For each good, the test opens its comment page, types text, publishes, and answers the
        // thank-you dialog. The page then finishes and starts the order list. The first good also
        // first tries an empty publish and attaches one photo.
        for (int i = 0; i < 2; i++) {
            goodsList.getAdapter().getView(i, null, goodsList).findViewById(R.id.btnOperate).performClick();
            GoodCommentPage comment = Robolectric.buildActivity(GoodCommentPage.class, shadowOf(goods).getNextStartedActivity()).setup().get();
            if (i == 0) {
                publish(comment);
                PageTests.idleUntil(() -> UserUtils.getUserInfo("alert_goods_comment").equals(ShadowToast.getTextOfLatestToast()));
                ImagesPeekerPanel peeker = comment.findViewById(R.id.ctlImagesPeeker);
                // Tapping the first peeker cell starts a picker. The test copies
                // stubs/data/shopstub/placeholder.png into the cache dir and returns its file URI
                // as RESULT_OK data. Files.copy throws if photo.png already exists.
                peeker.getChildAt(0).performClick();
                File photo = new File(comment.getCacheDir(), "photo.png");
                Files.copy(Paths.get("stubs/data/shopstub/placeholder.png"), photo.toPath());
                shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(photo)));
            }
            ((EditText) comment.findViewById(R.id.etInput)).setText("好喝" + i);
            publish(comment);
            answer("谢主隆恩！");
            assertTrue(comment.isFinishing());
            Intent next = shadowOf(comment).getNextStartedActivity();
            assertEquals(OrderListPage.class.getName(), next.getComponent().getClassName());
            // After the last good, the rebuilt order list shows the order with the
            // append-evaluation status.
            if (i == 1) {
                final OrderListPage after = Robolectric.buildActivity(OrderListPage.class, next).setup().get();
                PageTests.idleUntil(() -> list(after).getCount() == 1);
                assertEquals("追加评价", ((TextView) row(after, 0).findViewById(R.id.orderType)).getText().toString());
            }
        }
        // Only good 5's comments are read. The first pass left one comment with text 好喝0 and one
        // image.
        JSONArray comments = PageTests.post("comment/get_list", me.token, "{\"goods_id\":\"5\"}").getJSONArray("result");
        assertEquals("好喝0", comments.getJSONObject(0).getString("content"));
        assertEquals(1, comments.getJSONObject(0).getJSONArray("images").size());
    }
}
