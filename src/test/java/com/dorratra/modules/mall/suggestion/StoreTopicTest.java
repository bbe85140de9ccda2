/*
 * Opens a topic from the home feed and checks StoreTopicPage end to end. The test clicks feed row
 * 1 and builds the topic page from the intent that click started. It then waits for the page's two
 * goods and its picture, checks the title and body text, and confirms that clicking the second
 * good opens GoodDetailPage for id 6.
 */
package com.dorratra.modules.mall.suggestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTopicTest {

    @Test
    public void topicOfTheFeedShowsItsTextPictureAndGoods() throws Exception {
        PageTests.startServer();
        MainFramePage page = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ListView feed = ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
        // Row 1 of the eleven-row feed is a topic row, and its click intent carries the topic id
        // to the new page.
        PageTests.idleUntil(() -> feed.getAdapter().getCount() == 11);
        feed.getAdapter().getView(1, null, feed).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();

        // Building the activity with the captured intent gives the page the same extras a real
        // launch would carry.
        StoreTopicPage topic = Robolectric.buildActivity(StoreTopicPage.class, intent).setup().get();
        ListView goods = (ListView) topic.findViewById(R.id.lvGoods);
        ImageView picture = (ImageView) topic.findViewById(R.id.ivPicture);
        // The goods list and the image both load asynchronously, so the wait covers both before
        // any text is read.
        PageTests.idleUntil(() -> goods.getAdapter().getCount() == 2 && picture.getDrawable() != null);
        assertEquals("通勤数码好物", ((TextView) topic.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("小而美的桌面与随身装备", ((TextView) topic.findViewById(R.id.tvContent)).getText().toString());

        // The second good of this topic is good 6, the same good HomeFeedTest finds at the top of
        // the feed.
        goods.getAdapter().getView(1, null, goods).performClick();
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals("6", ((GoodDetailPage.PageParam) detail.getSerializableExtra("smipage_param")).id);
    }
}
