/*
 * Tests ShopCarPage, the cart, using a new user whose cart is filled through the server API before
 * the page is built. The helpers list, rows, row and total read the page's pull-to-refresh list
 * and price field, and other test classes use them on their own pages. serverCart reads the cart
 * back from the server for me, so server checks need cartOfTwoLines to have run first. The tests
 * cover totals of the selected lines, edit mode, deleting and stock errors. Stock changes made
 * through ShopState are restored in finally blocks.
 */
package com.dorratra.modules.mall.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorratra.modules.mall.detail.AddToCartTest;
import com.dorratra.modules.mall.detail.UpdataShopcart;

import shopstub.ShopState;

@RunWith(RobolectricTestRunner.class)
public class ShopCarPageTest {

    /**
     * Set by cartOfTwoLines and read by serverCart and MultiGoodPayStationPageTest, so it holds
     * whichever user built the last cart.
     */
    static AccountInfo me;

    /** A new user whose cart holds 2 small oak boards (2 x 89) and 1 osmanthus tea (68). */
    static ShopCarPage cartOfTwoLines() throws Exception {
        me = PageTests.loginNewUser();
        // Spec 401 of good 4 is the stock key "4|401" that stockShortfallShowsServerMessage
        // lowers.
        PageTests.post("flow/add_to_cart", me.token, "{\"goods_id\":\"4\",\"spe\":\"401\",\"number\":2}");
        PageTests.post("flow/add_to_cart", me.token, "{\"goods_id\":\"8\",\"spe\":\"\",\"number\":1}");
        ShopCarPage page = Robolectric.buildActivity(ShopCarPage.class).setup().get();
        // The page loads the cart asynchronously, so the page is returned only after both lines
        // appear.
        PageTests.idleUntil(() -> rows(page) == 2);
        return page;
    }

    static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
    }

    static int rows(Activity page) {
        ListView lv = list(page);
        // Header and footer views are part of the adapter count and are subtracted; a list with no
        // adapter yet counts as 0 rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(Activity page, int i) {
        ListView lv = list(page);
        // Row i is offset by the header count, so i = 0 is the first cart line rather than a
        // header.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static String total(Activity page) {
        return ((TextView) page.findViewById(R.id.tvPrice)).getText().toString();
    }

    static JSONArray serverCart() throws Exception {
        // Reads the cart's lines from the server for me; the edit and delete tests check it
        // against the page.
        return PageTests.post("flow/cart", me.token, "{}").getJSONObject("result").getJSONArray("goods_list");
    }

    @Test
    public void totalsTheSelectedLines() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        // Selecting row 0 alone gives 2 x 89 = 178; select all adds the 68 line for 246; a second
        // tap clears every selection back to 0.
        row(page, 0).performClick();
        assertEquals("¥178.00", total(page));
        page.findViewById(R.id.areaCheckBox).performClick();
        assertEquals("¥246.00", total(page));
        page.findViewById(R.id.areaCheckBox).performClick();
        assertEquals("¥0.00", total(page));
    }

    @Test
    public void emptyCartShowsPlaceholder() throws Exception {
        PageTests.loginNewUser();
        ShopCarPage page = Robolectric.buildActivity(ShopCarPage.class).setup().get();
        View empty = page.findViewById(R.id.ivEmptyHolder);
        PageTests.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // With no lines, the pay bar is hidden along with the placeholder being shown.
        assertEquals(View.GONE, page.findViewById(R.id.ctlPayStationBar).getVisibility());
    }

    @Test
    public void checkoutWithNothingSelectedShowsTip() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        page.findViewById(R.id.btnPay).performClick();
        PageTests.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.text_tip_shopcar_nothingselected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editModeSendsCountsAndSpecOnDone() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        page.findViewById(R.id.tvEdit).performClick();
        // Edit mode loads its own list, so taps wait until row 0 has a filled count field.
        PageTests.idleUntil(() -> row(page, 0).findViewById(R.id.etCarCount) != null
                && ((TextView) row(page, 0).findViewById(R.id.etCarCount)).getText().length() > 0);
        row(page, 0).findViewById(R.id.btnCountAdd).performClick();
        row(page, 1).findViewById(R.id.btnCountReduce).performClick();
        PageTests.idleUntil(() -> "不能再少了！".equals(ShadowToast.getTextOfLatestToast()));
        row(page, 0).findViewById(R.id.selectAttr).performClick();
        // The spec button starts UpdataShopcart for a result; its result is passed back by hand,
        // as the activities are built separately.
        ShadowActivity.IntentForResult sent = shadowOf(page).getNextStartedActivityForResult();
        UpdataShopcart chooser = Robolectric.buildActivity(UpdataShopcart.class, sent.intent).setup().get();
        AddToCartTest.tapTag(chooser, 0, 1);
        chooser.findViewById(R.id.btnSure).performClick();
        shadowOf(page).receiveResult(sent.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The second tvEdit tap is "done", which sends the counts and spec; the server is polled
        // until the new spec appears.
        page.findViewById(R.id.tvEdit).performClick();
        PageTests.idleUntil(() -> serverCart().getJSONObject(0).getString("goods_attr").contains("大号"));
        assertEquals(3, serverCart().getJSONObject(0).getIntValue("goods_number"));
        assertEquals(1, serverCart().getJSONObject(1).getIntValue("goods_number"));
    }

    @Test
    public void pullingDownInEditModeRefreshesTheEditList() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        page.findViewById(R.id.tvEdit).performClick();
        PageTests.idleUntil(() -> row(page, 0).findViewById(R.id.etCarCount) != null);
        PullToRefreshListView lvList = page.findViewById(R.id.lvList);
        PageTests.pull(lvList, true);
        // The refresh header's height returns to 0 once the pull has finished.
        PageTests.idleUntil(() -> lvList.getChildAt(0).getLayoutParams().height == 0);
        assertEquals(2, rows(page));
        // After the refresh the page is still in edit mode, so both lines remain and the pay bar
        // stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ctlPayStationBar).getVisibility());
    }

    @Test
    public void doneBeforeTheEditListCameKeepsTheCart() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        page.findViewById(R.id.tvEdit).performClick();
        // Done is tapped before the edit list has arrived; the page must stay on the normal cart
        // with its pay bar shown.
        page.findViewById(R.id.tvEdit).performClick();
        PageTests.idleUntil(() -> rows(page) == 2 && page.findViewById(R.id.ctlPayStationBar).getVisibility() == View.VISIBLE);
        // Normal rows have no count field, so null shows that the edit list did not replace the
        // cart.
        assertEquals(null, row(page, 0).findViewById(R.id.etCarCount));
    }

    @Test
    public void deletesSelectedLinesAfterConfirmEachTime() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        deleteRow(page, 1);
        PageTests.idleUntil(() -> rows(page) == 1);
        assertEquals("4", serverCart().getJSONObject(0).getString("goods_id"));
        deleteRow(page, 0);
        PageTests.idleUntil(() -> page.findViewById(R.id.ivEmptyHolder).getVisibility() == View.VISIBLE);
    }

    private static void deleteRow(ShopCarPage page, int i) throws Exception {
        // Clearing earlier dialogs ensures getLatestAlertDialog returns only the one this delete
        // opens.
        ShadowAlertDialog.reset();
        int before = rows(page);
        row(page, i).performClick();
        page.findViewById(R.id.tvDelelt).performClick();
        // The delete button also reloads the cart; as a user would, confirm once that load is back.
        PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && rows(page) == before);
        // The positive button confirms the delete; each call confirms one delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void stockShortfallShowsServerMessage() throws Exception {
        ShopCarPage page = cartOfTwoLines();
        row(page, 0).performClick();
        // setStock returns the old stock, and finally restores it even if the wait fails, so other
        // tests are not left short of stock.
        int before = ShopState.setStock("4|401", 1);
        try {
            page.findViewById(R.id.btnPay).performClick();
            PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            ShopState.setStock("4|401", before);
        }
        assertEquals("橡木砧板 库存不足，仅剩 1 件", AddToCartTest.dialogText());
        // After the stock error, checkout started no pay station.
        assertEquals(null, shadowOf(page).peekNextStartedActivityForResult());
    }
}
