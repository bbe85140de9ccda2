/*
 * Drives the home feed of MainFramePage under Robolectric against the server started by PageTests,
 * and separately checks the day grouping that MainSuggestionResponse builds. The first test waits
 * for the feed to hold 11 rows and reads day labels and header visibility. It then likes a good
 * through the server API, pulls the list to reload it, and clicks rows to see which page each
 * opens and with what id. The second test parses a hand-written response and checks the item order
 * and header flags that flatSuggestionItems produces.
 */
package com.dorratra.modules.mall.suggestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorratra.PageTests;
import com.dorratra.modules.data.model.SuggestionItemData;
import com.dorratra.modules.data.response.MainSuggestionResponse;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void feedShowsDaysNewestFirstReloadsAndOpensItems() throws Exception {
        // The server is started before the activity is built, so the feed request made while the
        // page sets up has something to answer it.
        PageTests.startServer();
        MainFramePage page = Robolectric.buildActivity(MainFramePage.class).setup().get();
        PullToRefreshListView lvList = (PullToRefreshListView) page.findViewById(R.id.lvList);
        final ListView list = lvList.getRefreshableView();
        // The adapter can still be null before the first response arrives, so the null check
        // guards the count call; 11 is the row count the server's feed yields.
        PageTests.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);

        ListAdapter rows = list.getAdapter();
        // A null convertView makes the adapter inflate a fresh row, so each assertion reads a view
        // bound for that position alone.
        View first = rows.getView(0, null, list);
        assertEquals("12", ((TextView) first.findViewById(R.id.tvDay)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.firstHeader).getVisibility());
        // Rows 0 and 1 share a day, so only row 0 shows the header; row 3 starts the next, older
        // day, 11, and shows the header again.
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.firstHeader).getVisibility());
        View nextDay = rows.getView(3, null, list);
        assertEquals("11", ((TextView) nextDay.findViewById(R.id.tvDay)).getText().toString());
        assertEquals(View.VISIBLE, nextDay.findViewById(R.id.firstHeader).getVisibility());
        // The like count of row 0 is captured before the like, so the reload can be detected by
        // that text changing.
        String loves = ((TextView) first.findViewById(R.id.like_number)).getText().toString();

        // A fresh user likes good 6, which the click below shows is the good of row 0, so its
        // count on the server rises by one.
        PageTests.post("goods/like", PageTests.loginNewUser().token, "{\"id\":\"6\"}");
        PageTests.pull(lvList, true);
        // Waiting for the text to differ, instead of a fixed delay, ties the check to the reloaded
        // data actually replacing row 0.
        PageTests.idleUntil(() -> !loves.equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.like_number)).getText().toString()));
        // Worked example: if loves was "5", the reloaded row must show "6"; a non-numeric count
        // would make parseInt throw.
        assertEquals(String.valueOf(Integer.parseInt(loves) + 1), ((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.like_number)).getText().toString());

        // Row 0 is a good and opens GoodDetailPage with id 6, while row 1 is a topic and opens
        // StoreTopicPage with id 3; both ids travel in the serialized smipage_param extra.
        list.getAdapter().getView(0, null, list).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent started by the second click.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodDetailPage.class.getName(), next.getComponent().getClassName());
        assertEquals("6", ((GoodDetailPage.PageParam) next.getSerializableExtra("smipage_param")).id);
        list.getAdapter().getView(1, null, list).performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(StoreTopicPage.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((StoreTopicPage.PageParam) next.getSerializableExtra("smipage_param")).id);
    }

    @Test
    public void daysComeNewestFirstWithTheHeaderFlagOnEachDaysFirstItem() {
        PageTests.startServer();
        // The older day key is written first in the JSON text, so the asserted order has to come
        // from sorting the keys, not from their order in the text.
        MainSuggestionResponse resp = JSON.parseObject("{\"code\":200,\"result\":{\"20240101\":[{\"id\":\"1\"}],"
                + "\"20240305\":[{\"id\":\"2\"},{\"id\":\"3\"}]}}", MainSuggestionResponse.class);
        List<SuggestionItemData> items = resp.flatSuggestionItems();
        // Trace: the newer day yields ids 2 then 3 and the older day yields id 1, giving 2, 3, 1.
        assertEquals(Arrays.asList("2", "3", "1"), Arrays.asList(items.get(0).id, items.get(1).id, items.get(2).id));
        // isDayFirst is true only where a day begins: index 0 opens the newer day and index 2 the
        // older one, while index 1 continues the newer day.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(items.get(0).isDayFirst, items.get(1).isDayFirst, items.get(2).isDayFirst));
    }
}
