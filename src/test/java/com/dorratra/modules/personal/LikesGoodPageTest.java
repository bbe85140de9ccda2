/*
 * Checks that LikesGoodPage lists the goods the user liked. A new user likes good 3 through the
 * server API before the page is built. The test waits for the grid to hold that one cell, checks
 * the good's name, and clicks it to confirm GoodDetailPage opens with id 3.
 */
package com.dorratra.modules.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikesGoodPageTest {

    @Test
    public void listsLikedGoodsAndOpensOne() throws Exception {
        AccountInfo me = PageTests.loginNewUser();
        // The like is posted before the page is created, so the page's first load already includes
        // it and no refresh is needed.
        PageTests.post("goods/like", me.token, "{\"id\":\"3\"}");
        LikesGoodPage page = Robolectric.buildActivity(LikesGoodPage.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gvGrid)).getRefreshableView();
        // The adapter may still be null before the first response, hence the null check before
        // counting.
        PageTests.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("胡桃木置物架", ((TextView) cell.findViewById(R.id.ivGoodName)).getText().toString());
        // The click handler is on layoutRoot inside the cell, so the click goes to that view
        // rather than to the grid item.
        cell.findViewById(R.id.layoutRoot).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodDetailPage.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((GoodDetailPage.PageParam) next.getSerializableExtra("smipage_param")).id);
    }
}
