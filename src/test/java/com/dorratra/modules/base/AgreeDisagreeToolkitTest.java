/*
 * Tests the favourite mark shared by the goods list and the goods detail page. The list row comes
 * from building GoodsListPage for category "2" and asking its grid adapter for row 0 directly.
 * Without a login, the mark starts LoginPage. With one, it turns the list icon active, and the
 * detail page for good "2" shows it active too. Removing the mark there needs a confirmation, and
 * the count moves by one each way. Icons are compared by the resource id their drawable was
 * created from.
 */
package com.dorratra.modules.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.account.LoginPage;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.modules.mall.detail.GoodDetailPageTest;
import com.dorratra.modules.mall.suggestion.GoodsListPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreeDisagreeToolkitTest {

    @Before
    public void start() {
        PageTests.startServer();
    }

    @Test
    public void likeWithoutLoginOpensLoginPage() throws Exception {
        firstGoodOfCategory().findViewById(R.id.areaAgreeOrDisagree).performClick();
        // Read from the application's shadow rather than an activity's, since the row was clicked
        // without any activity being the one under test.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void likeFromTheListThenUnlikeAndLikeOnTheDetailPage() throws Exception {
        PageTests.loginNewUser();
        View good = firstGoodOfCategory();
        final ImageView mark = (ImageView) good.findViewById(R.id.ivAgreeOrDisagree);
        good.findViewById(R.id.areaAgreeOrDisagree).performClick();
        PageTests.idleUntil(() -> icon(mark) == R.mipmap.ic_favorite_active);

        // The detail page must show the mark set from the list, so the first good of category "2"
        // is expected to be good "2".
        GoodDetailPage page = GoodDetailPageTest.open("2");
        final ImageView detailMark = (ImageView) page.findViewById(R.id.ivAgreeOrDisagree);
        final TextView count = (TextView) page.findViewById(R.id.tvAgreeCount);
        assertEquals(R.mipmap.ic_favorite_active, icon(detailMark));
        // Count read before unliking. Removing must give liked - 1, and liking again must restore
        // liked.
        final int liked = Integer.parseInt(count.getText().toString());
        page.findViewById(R.id.areaAgreeOrDisagree).performClick();
        PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Removing the mark waits for the confirmation dialog's positive button; the icon changes
        // only after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageTests.idleUntil(() -> icon(detailMark) == R.mipmap.ic_favorite_unactive);
        assertEquals(String.valueOf(liked - 1), count.getText().toString());
        // Re-liking is done through the icon itself rather than the surrounding area, and needs no
        // dialog.
        detailMark.performClick();
        PageTests.idleUntil(() -> icon(detailMark) == R.mipmap.ic_favorite_active);
        assertEquals(String.valueOf(liked), count.getText().toString());
    }

    /**
     * Builds the list page from a PageParam passed under "smipage_param" and waits until the grid
     * adapter has at least one good. The returned row view is created outside any layout pass.
     */
    private static View firstGoodOfCategory() throws Exception {
        GoodsListPage.PageParam param = new GoodsListPage.PageParam();
        param.title = "数码配件";
        param.cat_desc = "随身好物";
        param.catagoryId = "2";
        GoodsListPage page = Robolectric.buildActivity(GoodsListPage.class,
                new Intent().putExtra("smipage_param", param)).setup().get();
        final GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gvGrid)).getRefreshableView();
        PageTests.idleUntil(() -> grid.getAdapter().getCount() > 0);
        return grid.getAdapter().getView(0, null, grid);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
