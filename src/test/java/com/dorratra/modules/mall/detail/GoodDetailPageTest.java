/*
 * Tests the good detail page against the server started before each test. It covers the shown good
 * with its pictures and picture viewer, a presale good's button and flow, an unknown good, and
 * pulling in the detail and comments tabs. open waits until the page either finishes or fills its
 * description, so callers must tell which of the two happened.
 */
package com.dorratra.modules.mall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.base.image.PhotoGalleryPage;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.TestOrders;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailPageTest {

    @Before
    public void start() {
        PageTests.startServer();
    }

    /** Opens the detail page as NavigationToolkit.toGoodDetailPage does and waits for the good. */
    public static GoodDetailPage open(String id) throws Exception {
        GoodDetailPage.PageParam param = new GoodDetailPage.PageParam();
        param.id = id;
        Intent intent = new Intent().putExtra("smipage_param", param);
        final GoodDetailPage page = Robolectric.buildActivity(GoodDetailPage.class, intent).setup().get();
        // Finishing also ends the wait, so an unknown id does not hang the test.
        PageTests.idleUntil(() -> page.isFinishing()
                || ((TextView) page.findViewById(R.id.tvGoodDescriptionTip)).length() > 0);
        return page;
    }

    /** Rows of the list's current adapter, headers left out. */
    static int rows(GoodDetailPage page) {
        PullToRefreshListView lvList = page.findViewById(R.id.lvList);
        // The list adds header rows, so the count comes from the wrapped adapter. The cast fails
        // if the adapter is not a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) lvList.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void showsTheGoodAndAPictureOpensTheViewer() throws Exception {
        final GoodDetailPage page = open("1");
        assertEquals("亚麻衬衫", ((TextView) page.findViewById(R.id.tvGoodDescriptionTip)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvPrice)).getText().toString().contains("199"));
        ViewPager pictures = (ViewPager) page.findViewById(R.id.ctlImagePagger);
        // Good 1 has 3 pictures, and the viewer built from the tapped picture's intent shows the
        // same 3.
        assertEquals(3, pictures.getAdapter().getCount());
        // no order of this good has been commented yet: the comments tab asks and finds none
        page.findViewById(R.id.areaTabRight).performClick();
        PageTests.idleUntil(() -> page.getString(R.string.text_tip_list_nomore).equals(ShadowToast.getTextOfLatestToast()));
        pictures.getChildAt(0).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoGalleryPage.class.getName(), viewer.getComponent().getClassName());
        PhotoGalleryPage gallery = Robolectric.buildActivity(PhotoGalleryPage.class, viewer).setup().get();
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.my_pager)).getAdapter().getCount());
    }

    @Test
    public void presaleGoodShowsItsFlowAndBookingPrice() throws Exception {
        GoodDetailPage page = open("6");
        assertEquals(page.getString(R.string.text_good_action_presale),
                ((TextView) page.findViewById(R.id.btnPay)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvPrice)).getText().toString().contains("50"));
        assertTrue(((android.view.ViewGroup) page.findViewById(R.id.areaPresaleFlow)).getChildCount() > 0);
    }

    @Test
    public void unknownGoodShowsTipAndCloses() throws Exception {
        // The server does not know id 999, so the page shows a toast and finishes.
        GoodDetailPage page = open("999");
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.text_tip_good_notexist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownTheDetailTabKeepsOneDetailRow() throws Exception {
        GoodDetailPage page = open("2");
        PullToRefreshListView lvList = page.findViewById(R.id.lvList);
        assertEquals(1, rows(page));
        // Right after the pull-down, before the answer arrives, the header's height is positive.
        // Once it drops back to 0, the detail tab still holds a single row instead of gaining
        // another.
        PageTests.pull(lvList, true);
        // the pull-down indicator is open until the answer comes
        assertTrue(lvList.getChildAt(0).getLayoutParams().height > 0);
        PageTests.idleUntil(() -> lvList.getChildAt(0).getLayoutParams().height == 0);
        assertEquals(1, rows(page));
    }

    @Test
    public void pullingUpTheCommentsTabLoadsTheNextPage() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        // Eleven orders with two comments each give 22 comments for good 8. That is more than the
        // 20 shown at first, so a pull-up has something to load.
        for (int i = 0; i < 11; i++) {
            String id = TestOrders.place(me.token, "8");
            TestOrders.set(id, 2, 2);
            for (int k = 0; k < 2; k++) {
                PageTests.post("comment/add", me.token, "{\"order_id\":\"" + id + "\",\"goods_id\":\"8\",\"content\":\"香\"}");
            }
        }
        GoodDetailPage page = open("8");
        page.findViewById(R.id.areaTabRight).performClick();
        PageTests.idleUntil(() -> rows(page) == 20);
        PageTests.pull(page.findViewById(R.id.lvList), false);
        PageTests.idleUntil(() -> rows(page) > 20);
    }
}
