/*
 * Tests the evaluation article page reached from the second main-frame tab. The page loads the
 * article URL into its WebView, and ivGrass plays a short label and raises the article's click
 * count on the server. goBuy opens good "1", and share starts an ACTION_SEND carried in
 * EXTRA_INTENT. openArticle builds the main frame, switches tabs, waits for rows and taps one; row
 * 4 is an article with goBuy hidden. Click counts are read straight from the server's
 * Eval/get_list reply.
 */
package com.dorratra.modules.guiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorratra.PageTests;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvalArticleTest {

    @Test
    public void articleShowsItsPageCountsPlusOneBuysAndShares() throws Exception {
        EvalItemPage page = openArticle(0);
        assertEquals("http://www.shop.example/page/eval/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Taken before the tap, so the wait below needs exactly one more click than before.
        int clicks = clicksOfFirstArticle();

        View tvAni = page.findViewById(R.id.tvAni);
        page.findViewById(R.id.ivGrass).performClick();
        assertEquals(View.VISIBLE, tvAni.getVisibility());
        // tvAni is shown at once and must be gone after 400 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, tvAni.getVisibility());
        PageTests.idleUntil(() -> clicksOfFirstArticle() == clicks + 1);

        page.findViewById(R.id.goBuy).performClick();
        assertEquals("1", ((GoodDetailPage.PageParam) shadowOf(page).getNextStartedActivity().getSerializableExtra("smipage_param")).id);

        // Position-based: child 4 of the title bar and its child 1. A change in the title bar's
        // layout moves this index.
        View shareIcon = ((ViewGroup) page.getTitlebarView().getChildAt(4)).getChildAt(1); // the only right icon shown
        assertTrue(shareIcon.isShown());
        shareIcon.performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does,
        // and its text must end with the article URL.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.shop.example/page/eval/1"));
    }

    @Test
    public void articleWithoutALinkedGoodHidesBuy() throws Exception {
        EvalItemPage page = openArticle(4);
        assertEquals(View.GONE, page.findViewById(R.id.goBuy).getVisibility());
    }

    /** Opens the article of the given row of the evaluation tab, as the user taps it. */
    private static EvalItemPage openArticle(int row) throws Exception {
        PageTests.startServer();
        MainFramePage main = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.areaTabIcons)).getChildAt(1).findViewById(R.id.layoutRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes fragment index 1 is the evaluation tab. The ListView is the refreshable view
        // inside its PullToRefreshListView.
        ListView list = ((PullToRefreshListView) main.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.lvList)).getRefreshableView();
        // Waits until the requested row exists, so row 4 needs at least five articles.
        PageTests.idleUntil(() -> list.getAdapter().getCount() > row);
        View item = list.getAdapter().getView(row, null, list);
        // The list row already shows goBuy hidden only for row 4; the article page is then checked
        // to match.
        assertEquals(row == 4 ? View.GONE : View.VISIBLE, item.findViewById(R.id.goBuy).getVisibility());
        item.performClick();
        return Robolectric.buildActivity(EvalItemPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the click value of the first entry in eval_list, which must be the article
     * openArticle(0) opens.
     */
    private static int clicksOfFirstArticle() throws Exception {
        return PageTests.post("Eval/get_list", "", "{}").getJSONObject("result").getJSONArray("eval_list")
                .getJSONObject(0).getIntValue("click");
    }
}
