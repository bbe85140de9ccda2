/*
 * Covers the tag filter of the home feed in two ways. The first test lets one app start store the
 * tag list, then starts the app again and opens the tag popup from btnPop in the first fragment.
 * It chooses the third tag and waits for the feed to shrink to that tag's goods. The second test
 * drives MyPopWindow on its own with forty tags: after scrolling to position 30, a click on a
 * visible row must report its adapter position, not its child index, and that row's text takes the
 * chosen colour.
 */
package com.dorratra.modules.mall.suggestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dradator.common.AppBase;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.guiframe.MyPopWindow;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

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
        // good_tags_size becomes non-empty once the tags are saved to user info, and waiting on it
        // ensures the second start can read them.
        PageTests.idleUntil(() -> !UserUtils.getUserInfo("good_tags_size").isEmpty());
        // the next start of the app finds the tags that the settings call stored
        MainFramePage page = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 11);

        // The popup button lives in the fragment at index 0 of the support fragment manager, which
        // is attached by the time setup returns.
        page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnPop).performClick();
        // Robolectric tracks the last shown PopupWindow, which is the only handle the test has on
        // the list inside it.
        ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.poplist);
        // getChildCount counts laid-out rows, so waiting for four also waits for the popup list's
        // layout pass.
        PageTests.idleUntil(() -> tags.getChildCount() == 4);
        assertEquals("服饰", ((TextView) tags.getChildAt(2).findViewById(R.id.btnItemPop)).getText().toString());
        // Position 2 and id 2 select the third row, whose label was just checked.
        tags.performItemClick(tags.getChildAt(2), 2, 2);
        // tag key "3" holds two goods of the feed
        PageTests.idleUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aRowOfALongScrolledTagListIsChosenAndMarked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyPopWindow pop = new MyPopWindow(activity);
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            names.add("tag" + i);
        }
        pop.changeData(names);
        // A one-element array lets the lambda write back the chosen position, since a captured
        // local must be effectively final.
        int[] chosen = {-1};
        pop.setOnPopupWindowClickListener(position -> chosen[0] = position);
        pop.showAsDropDown(activity.getWindow().getDecorView());
        ListView tags = (ListView) pop.getContentView().findViewById(R.id.poplist);
        tags.setSelection(30);
        // Idling the main looper runs the layout pass queued by setSelection, so
        // getFirstVisiblePosition reflects the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        int first = tags.getFirstVisiblePosition();
        // After the scroll, child 1 sits at adapter position first + 1; for example, with first at
        // 30 the listener must receive 31, not 1.
        tags.performItemClick(tags.getChildAt(1), first + 1, first + 1);
        assertEquals(first + 1, chosen[0]);
        // Child 1 is read again after the click, so the colour check applies to the view at the
        // clicked spot, which must now show bg_surebtn.
        assertEquals(AppBase.getColor(R.color.bg_surebtn), ((TextView) tags.getChildAt(1).findViewById(R.id.btnItemPop)).getCurrentTextColor());
    }
}
