/*
 * Checks UserMessagePage for a new user. Once a topic message appears, a pull for more shows the
 * no-more toast and leaves the row count unchanged. A goods message opens GoodDetailPage with id
 * 1, and a topic message opens SimpleWebHostPage, whose WebView loads the topic's page. rowOf
 * finds the first row of a given kind, and clickRow clicks that row's layoutRoot.
 */
package com.dorratra.modules.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorratra.PageTests;
import com.dorratra.modules.base.hybird.SimpleWebHostPage;
import com.dorratra.modules.data.viewmodel.UserMessageItemViewModel;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserMessagePageTest {

    @Test
    public void messagesPullUpAddsNothingAndEachOpensItsGoodOrPage() throws Exception {
        PageTests.loginNewUser();
        UserMessagePage page = Robolectric.buildActivity(UserMessagePage.class).setup().get();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
        // Waiting for a topic row also waits for the load, since rowOf returns -1 while the
        // adapter is null or holds no such row.
        PageTests.idleUntil(() -> rowOf(list, "topic") >= 0);
        int shown = list.getAdapter().getCount();
        // Pulls with the false flag; the wait on the toast covers the asynchronous request, and
        // the count taken before must not grow.
        PageTests.pull((PullToRefreshListView) page.findViewById(R.id.lvList), false);
        PageTests.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.text_tip_list_nomore), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, list.getAdapter().getCount());

        clickRow(list, rowOf(list, "goods"));
        Intent good = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodDetailPage.class.getName(), good.getComponent().getClassName());
        assertEquals("1", ((GoodDetailPage.PageParam) good.getSerializableExtra("smipage_param")).id);

        clickRow(list, rowOf(list, "topic"));
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebHostPage.class.getName(), topic.getComponent().getClassName());
        // Building the web host from the captured intent and reading the WebView's last loaded URL
        // checks the address the topic message carried.
        SimpleWebHostPage web = Robolectric.buildActivity(SimpleWebHostPage.class, topic).setup().get();
        assertEquals("http://www.shop.example/page/topic/2",
                shadowOf((WebView) web.findViewById(R.id.wvContent)).getLastLoadedUrl());
    }

    private static int rowOf(ListView list, String type) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The boolean comparison selects topic rows when type is "topic" and non-topic rows
            // for any other type, so "goods" matches the first message that is not a topic; items
            // of other classes are skipped.
            if (item instanceof UserMessageItemViewModel && ((UserMessageItemViewModel) item).isTypeOfTopic() == "topic".equals(type)) {
                return i;
            }
        }
        // -1 means no match, which the wait above treats as not yet loaded.
        return -1;
    }

    private static void clickRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.layoutRoot).performClick();
    }
}
