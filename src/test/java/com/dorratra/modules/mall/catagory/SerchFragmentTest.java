/*
 * Tests the main frame's third tab: its category grid opens a goods list that pages on pull-up,
 * and its ranking list opens a good's detail. Before each test the server is started, the tab is
 * clicked, and the test waits until R.id.text2 exists, which the rank test then uses to switch
 * pages. pull is a hand-made drag of touch events used on the goods grid.
 */
package com.dorratra.modules.mall.catagory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.modules.mall.suggestion.GoodsListPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SerchFragmentTest {

    private MainFramePage main;

    @Before
    public void openSearchTab() throws Exception {
        PageTests.startServer();
        main = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.areaTabIcons)).getChildAt(2).findViewById(R.id.layoutRoot).performClick();
        PageTests.idleUntil(() -> main.findViewById(R.id.text2) != null);
    }

    @Test
    public void categoryOpensItsGoodsAndPullUpPages() throws Exception {
        // Once loaded, the grid holds 4 categories. Clicking a freshly inflated cell for category
        // 1 starts GoodsListPage, which is built from that same intent so it receives the
        // category.
        final GridView grid = (GridView) main.findViewById(R.id.gvList);
        PageTests.idleUntil(() -> grid.getAdapter().getCount() == 4);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListPage.class.getName(), intent.getComponent().getClassName());

        final GoodsListPage page = Robolectric.buildActivity(GoodsListPage.class, intent).setup().get();
        final PullToRefreshGridView goods = (PullToRefreshGridView) page.findViewById(R.id.gvGrid);
        // The category has 2 goods, fewer than a page, so one pull-up only produces the no-more
        // toast and the count stays at 2.
        PageTests.idleUntil(() -> goods.getRefreshableView().getAdapter().getCount() == 2);
        assertEquals("随身好物", ((TextView) page.findViewById(R.id.titleContent)).getText().toString());
        View first = goods.getRefreshableView().getAdapter().getView(0, null, goods);
        assertEquals("无线充电板", ((TextView) first.findViewById(R.id.ivGoodName)).getText().toString());

        pull(goods, 300, 60);
        PageTests.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.text_tip_list_nomore), ShadowToast.getTextOfLatestToast());
        assertEquals(2, goods.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void rankShowsArrowsAndOpensTheGood() throws Exception {
        // text2 switches the pager to the ranking list, which is looked up inside vPager.
        main.findViewById(R.id.text2).performClick();
        final ListView list = (ListView) main.findViewById(R.id.vPager).findViewById(R.id.lvList);
        PageTests.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        View row = list.getAdapter().getView(0, null, list);
        // Rank numbers start at 1 and end with a dot.
        assertEquals("1.", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        // performItemClick goes through the list's item listener, using the inflated row as the
        // view.
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailPage.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Sends down, move, move and up at x 20: a short first move of 20 px, then a jump to the
     * target. With from 300 and to 60, the y values are 300, 280, 60 and 60, which is an upward
     * drag. Each step gets its own timestamp, and each event is recycled after dispatch.
     */
    static void pull(View view, float from, float to) {
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from - 20},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(now, now, (int) step[0], 20, step[1], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }
}
