/*
 * Drives a PullToRefreshListView with synthetic touch events to show that a drag upward fires
 * onPullUpToRefresh and not onPullDownToRefresh. The view is built in code over a three-item
 * adapter, and a listener records each callback by name. After layout, one down, two moves and an
 * up are dispatched in order, and the recorded list must be just ["up"].
 */
package com.handmark.pulltorefresh.library4qunar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    @Test
    public void pullAtTheListEndCallsOnPullUpToRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView ptr = new PullToRefreshListView(activity, Robolectric.buildAttributeSet().build());
        ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // BOTH allows either direction, so the single "up" call shows the direction came from the
        // drag and not from the mode.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        final List<String> calls = new ArrayList<String>();
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(ptr);
        // Runs pending main-thread work such as layout, so the list has measured rows before it is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();

        // The finger lands at y=300 and moves to 280, then to 60, an upward drag of 240 px
        // released at 60.
        touch(ptr, MotionEvent.ACTION_DOWN, 300);
        touch(ptr, MotionEvent.ACTION_MOVE, 280);
        touch(ptr, MotionEvent.ACTION_MOVE, 60);
        touch(ptr, MotionEvent.ACTION_UP, 60);

        assertEquals(Arrays.asList("up"), calls);
    }

    /**
     * Sends one event at x=20 with down and event time both now and no meta state; it is recycled
     * after dispatch because obtain takes it from a pool.
     */
    private static void touch(PullToRefreshBase<?> view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 20, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
