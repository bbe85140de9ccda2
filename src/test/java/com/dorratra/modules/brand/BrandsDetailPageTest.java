/*
 * Follows the brand area of good "3"'s detail page to BrandsDetailPage. It checks the brand name
 * and that the brand lists exactly two goods, then that tapping the second good starts
 * GoodDetailPage for id "4".
 */
package com.dorratra.modules.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.modules.mall.detail.GoodDetailPageTest;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandsDetailPageTest {

    @Test
    public void brandFromTheGoodShowsItsGoods() throws Exception {
        PageTests.startServer();
        final GoodDetailPage detail = GoodDetailPageTest.open("3");
        // One-element array so the lambda can hand the intent out. The click is repeated on every
        // poll until a start is recorded, so a click made before the page reacts is simply
        // retried.
        final Intent[] next = new Intent[1];
        PageTests.idleUntil(() -> {
            detail.findViewById(R.id.areaBrandInfo).performClick();
            return (next[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        BrandsDetailPage page = Robolectric.buildActivity(BrandsDetailPage.class, next[0]).setup().get();
        assertEquals("木森家居", ((TextView) page.findViewById(R.id.tvUserName)).getText().toString());
        GridView goods = ((PullToRefreshGridView) page.findViewById(R.id.gvGrid)).getRefreshableView();
        assertEquals(2, goods.getAdapter().getCount());
        // Row 1 is the second good. Its click starts GoodDetailPage with the PageParam carried
        // under "smipage_param".
        goods.getAdapter().getView(1, null, goods).performClick();
        GoodDetailPage.PageParam param = (GoodDetailPage.PageParam) shadowOf(page).getNextStartedActivity()
                .getSerializableExtra("smipage_param");
        assertEquals("4", param.id);
    }
}
