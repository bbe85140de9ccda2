/*
 * Tests the search page end to end under Robolectric. A keyword submitted with Enter or with the
 * soft keyboard's search action starts the goods list for that keyword. An empty keyword raises a
 * dialog and starts nothing, and a keyword with no results ends in a toast while the list closes
 * itself. The search helper builds a fresh page and submits the keyword, and each test reads the
 * started intent from the page's shadow to carry on into the goods list.
 */
package com.dorratra.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.suggestion.GoodsListPage;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    @Before
    public void startApp() throws Exception {
        // The server must be up before any page is built, because the main frame below sends its
        // requests during setup.
        PageTests.startServer();
        // the main frame fetches the client texts (the no-result tip among them) at start
        Robolectric.buildActivity(MainFramePage.class).setup();
        // The texts arrive after setup has returned, so the test waits for a non-empty value
        // instead of going on at once.
        PageTests.idleUntil(() -> !UserUtils.getUserInfo("alert_search_not_exist").isEmpty());
    }

    @Test
    public void keywordOpensGoodsListAndHistoryOffersItAgain() throws Exception {
        SearchPage search = search("茶");
        // getNextStartedActivity hands back the intent the search started, so the goods list runs
        // with exactly the extras the search page put in it.
        Intent intent = shadowOf(search).getNextStartedActivity();
        GoodsListPage list = Robolectric.buildActivity(GoodsListPage.class, intent).setup().get();
        final PullToRefreshGridView grid = (PullToRefreshGridView) list.findViewById(R.id.gvGrid);
        // The grid fills only after the server answers; for this keyword the test expects exactly
        // two goods.
        PageTests.idleUntil(() -> grid.getRefreshableView().getAdapter().getCount() == 2);
        assertEquals("以下为搜索结果：", ((TextView) list.findViewById(R.id.titleContent)).getText().toString());

        // A second, freshly built search page shows the keyword the first search stored, so the
        // history holds exactly one entry.
        SearchPage again = Robolectric.buildActivity(SearchPage.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lvList);
        assertEquals(1, history.getAdapter().getCount());
        // getView builds the first history row directly, and clicking it searches again with that
        // keyword, carried as the PageParam title under "smipage_param".
        history.getAdapter().getView(0, null, history).performClick();
        GoodsListPage.PageParam param = (GoodsListPage.PageParam) shadowOf(again).getNextStartedActivity()
                .getSerializableExtra("smipage_param");
        assertEquals("茶", param.title);
    }

    @Test
    public void searchKeyOfTheSoftKeyboardSearches() {
        ActivityController<SearchPage> controller = Robolectric.buildActivity(SearchPage.class).setup();
        controller.windowFocusChanged(true);
        SearchPage page = controller.get();
        EditText input = (EditText) page.findViewById(R.id.etInput);
        input.requestFocus();
        input.setText("茶");
        // performEditorAction on the input connection sends IME_ACTION_SEARCH as a soft keyboard's
        // search key would, unlike the Enter key event the helper dispatches.
        input.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Running the posted work records the started activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsListPage.class.getName(), started.getComponent().getClassName());
        assertEquals("茶", ((GoodsListPage.PageParam) started.getSerializableExtra("smipage_param")).title);
        // A second null read shows the search action started exactly one goods list.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void emptyKeywordShowsTip() throws Exception {
        SearchPage search = search("");
        // The message must be the page's own "please input a right keyword" string.
        PageTests.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(search.getString(R.string.text_search_tip_pleaseinput_right_keyword),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the dialog shown, no goods list may have been started.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void keywordWithoutResultShowsTipAndCloses() throws Exception {
        Intent intent = shadowOf(search("zzz")).getNextStartedActivity();
        final GoodsListPage list = Robolectric.buildActivity(GoodsListPage.class, intent).setup().get();
        // For a keyword with no goods, the list finishes itself, so the test waits for isFinishing
        // before checking the toast.
        PageTests.idleUntil(list::isFinishing);
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a new page, types the keyword and dispatches only the key-down of Enter, which is
     * enough to submit; the page is returned so callers can read what it started.
     */
    private static SearchPage search(String keyword) {
        SearchPage page = Robolectric.buildActivity(SearchPage.class).setup().get();
        EditText input = (EditText) page.findViewById(R.id.etInput);
        input.setText(keyword);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return page;
    }
}
