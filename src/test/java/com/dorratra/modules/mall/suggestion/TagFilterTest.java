package com.dorratra.modules.mall.suggestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagFilterTest {

    @Test
    public void choosingAStoredTagReloadsTheFeedWithThatType() throws Exception {
        PageTests.startServer();
        Robolectric.buildActivity(MainFramePage.class).setup();
        PageTests.idleUntil(() -> !UserUtils.getUserInfo("good_tags_size").isEmpty());
        // the next start of the app finds the tags that the settings call stored
        MainFramePage page = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 11);

        page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnPop).performClick();
        ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.poplist);
        PageTests.idleUntil(() -> tags.getChildCount() == 4);
        assertEquals("服饰", ((TextView) tags.getChildAt(2).findViewById(R.id.btnItemPop)).getText().toString());
        tags.performItemClick(tags.getChildAt(2), 2, 2);
        // tag key "3" holds two goods of the feed
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 2);
    }
}
