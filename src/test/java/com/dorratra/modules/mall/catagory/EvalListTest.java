/*
 * Checks paging of the list on the main frame's second tab. The first page has 20 rows, a pull-up
 * adds the remaining 4, a further pull-up only shows the no-more toast, and a pull-down reloads
 * from the first page.
 */
package com.dorratra.modules.mall.catagory;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvalListTest {

    @Test
    public void articlesLoadPageByPageAndReloadFromTheFirst() throws Exception {
        PageTests.startServer();
        MainFramePage page = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ((ViewGroup) page.findViewById(R.id.areaTabIcons)).getChildAt(1).findViewById(R.id.layoutRoot).performClick();
        // Waits for a second fragment to exist and then takes the fragment at index 1 as this
        // tab's.
        PageTests.idleUntil(() -> page.getSupportFragmentManager().getFragments().size() == 2);
        PullToRefreshListView lvList = (PullToRefreshListView) page.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.lvList);
        ListView list = lvList.getRefreshableView();
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals("亚麻衬衫上身一周", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName)).getText().toString());

        // Judging by the counts that follow, false pulls up for the next page and true pulls down
        // to reload.
        PageTests.pull(lvList, false);
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 24);
        PageTests.pull(lvList, false);
        PageTests.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.text_tip_list_nomore), ShadowToast.getTextOfLatestToast());
        assertEquals(24, list.getAdapter().getCount());

        // Reloading drops the 4 extra rows, so the count falls back to one page of 20.
        PageTests.pull(lvList, true);
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 20);
    }
}
