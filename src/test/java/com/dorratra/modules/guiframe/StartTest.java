/*
 * Robolectric tests of the start-up path: what the splash page opens on two launches in a row, the
 * back key on the guide, and the main frame's fourth tab for a logged-in user. Each launch clears
 * the static SplashPage.hasStartuped flag so that it acts like a new process. The second launch
 * reaches a different page than the first, so that outcome depends on state kept outside that
 * flag.
 */
package com.dorratra.modules.guiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dorratra.PageTests;
import com.dorratra.modules.personal.PersonalFragment;
import com.dorratra.store.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Later starts and the branches of the guide and the main frame's tabs (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds SplashPage and moves the main looper's clock forward 1800 ms so that its delayed
     * hand-off can run. It then returns the class name of the activity that was started. If
     * nothing was started in that time, getNextStartedActivity returns null and the chained call
     * throws.
     */
    private static String startSplash() {
        SplashPage.hasStartuped = false; // a new process
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void laterStartSkipsTheGuide() {
        // The order matters: the first launch in this test goes to the guide and the second goes
        // to the main frame.
        assertEquals(GuidePage.class.getName(), startSplash());
        assertEquals(MainFramePage.class.getName(), startSplash());
    }

    @Test
    public void backOnTheGuideOpensTheMainFrame() {
        GuidePage guide = Robolectric.buildActivity(GuidePage.class).setup().get();
        // The first back press is consumed, finishes the guide and starts the main frame. The
        // check after the second press confirms that no further start was queued.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainFramePage.class.getName(), next.getComponent().getClassName());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void personalTabShowsThePersonalPageWhenLoggedIn() throws Exception {
        PageTests.loginNewUser();
        MainFramePage main = Robolectric.buildActivity(MainFramePage.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.areaTabIcons);
        // Child 3 is the fourth tab. While logged in, clicking it must swap fragments inside the
        // frame without starting another activity.
        tabs.getChildAt(3).findViewById(R.id.layoutRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        Fragment shown = null;
        // Keeps the last visible fragment in the manager's list and skips null entries.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                shown = f;
            }
        }
        assertTrue(shown instanceof PersonalFragment);
    }
}
