/*
 * Drives one first launch end to end under Robolectric with native drawing. It resolves the
 * package's launch intent and builds each next activity from the intent the previous one started.
 * It checks that the splash hands over at 1800 ms, that the guide pager swipes through pages 1 to
 * 3 and closes on a tap, and that the main frame loads its settings and fills each tab. open()
 * snaps every page except the main frame, which snap() covers per tab. The shot counter numbers
 * the images in call order, and the personal tab ends the run at the login page.
 */
package com.dorratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorratra.modules.account.LoginPage;
import com.dorratra.modules.guiframe.GuidePage;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.guiframe.SplashPage;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.catagory.CategoryFragment;
import com.dorratra.modules.mall.catagory.SerchFragment;
import com.dorratra.modules.mall.suggestion.SuggestionFragment;
import com.dorratra.store.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host starts the manifest's launcher with the stand-in shop
 * behind the app's host names, follows splash, guide and main frame with its tabs as a user does,
 * writes a PNG of each screen under target/screens/ and prints where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * Screenshot counter for this test instance. snap() pre-increments it, so the first file is
     * 01-…; the two-digit format keeps names sorted up to 99.
     */
    private int shot;

    @Test
    public void firstStartReachesTheMainFrame() throws Exception {
        PageTests.startServer();
        SplashPage.hasStartuped = false; // a new process
        // getLaunchIntentForPackage picks the activity the manifest marks as launcher, so the run
        // starts where tapping the app icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Taken before open(), so any looper time the splash's creation uses counts toward its
        // delay.
        long started = SystemClock.uptimeMillis();
        Activity page = open(launch);
        assertTrue(page instanceof SplashPage);
        // Idles exactly to 1799 ms after the start, less whatever uptime open() already used.
        // Nothing may be started yet; the next 1 ms must release the guide, which pins the 1800 ms
        // boundary from both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 1799 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        page = open(shadowOf(page).getNextStartedActivity());
        assertTrue(page instanceof GuidePage);
        ViewPager pager = page.findViewById(R.id.vpPager);
        // The guide is expected to have four pages, 0 to 3. Each swipe must advance exactly one
        // page, so after swipe i the current item equals i.
        for (int i = 1; i < 4; i++) {
            swipe(page);
            assertEquals(i, pager.getCurrentItem());
            snap(page);
        }
        assertFalse(page.isFinishing());
        // A single touch on the last page must finish the guide, and the main frame comes from the
        // intent it then started.
        touch(page);
        assertTrue(page.isFinishing());

        final MainFramePage main = (MainFramePage) open(shadowOf(page).getNextStartedActivity());
        // Polls until the main frame has written both "version" and "button_ok" through UserUtils.
        // The assertions below read the same store, so they run only after that write.
        PageTests.idleUntil(() -> !UserUtils.getUserInfo("version").isEmpty() && !UserUtils.getUserInfo("button_ok").isEmpty());
        // the stand-in's setting: goods tags, service phone, shipping types
        assertEquals(Integer.parseInt(UserUtils.getUserInfo("good_tags_size")), UserUtils.getUserInfoSet("Tags", null).size());
        assertFalse(UserUtils.getUserInfo("tags1").isEmpty() || UserUtils.getUserInfo("service_phone").isEmpty());
        assertFalse(UserUtils.getUserInfoSet("ship_type", Collections.emptySet()).isEmpty());

        ViewGroup tabs = main.findViewById(R.id.areaTabIcons);
        Class<?>[] fragments = {SuggestionFragment.class, CategoryFragment.class, SerchFragment.class};
        for (int i = 0; i < 3; i++) {
            // Tabs 0 to 2 map in order to the classes in fragments. The idle() lets the fragment
            // transaction commit before shown() looks for the visible fragment.
            tabs.getChildAt(i).findViewById(R.id.layoutRoot).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(main)));
            // Waits until some list inside the tab's view has rows, so the screenshot shows loaded
            // data rather than an empty list.
            PageTests.idleUntil(() -> items(shown(main).getView()) > 0);
            snap(main);
        }
        main.findViewById(R.id.text2).performClick(); // the hot-search ranking
        // The ranking view counts as loaded once more than 4 rows sit under vPager, summed by
        // items() over any nested lists.
        PageTests.idleUntil(() -> items(main.findViewById(R.id.vPager)) > 4);
        snap(main);

        // The fourth tab must leave the search fragment showing and start the login page instead,
        // since no user is logged in on this run.
        tabs.getChildAt(3).findViewById(R.id.layoutRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof SerchFragment);
        page = open(shadowOf(main).getNextStartedActivity());
        assertTrue(page instanceof LoginPage);
        System.out.println("stopped at " + page.getClass().getSimpleName() + " (the personal tab asks for login first)");
    }

    /**
     * Returns the first non-null fragment that reports isVisible(), in the manager's list order,
     * or null if none. A null result fails the isInstance check; in the items() wait it throws
     * instead.
     */
    private static Fragment shown(FragmentActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Rows of the lists a screen shows (list headers left out). */
    private static int items(View view) {
        int n = 0;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            n = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        } else if (view instanceof AdapterView) {
            n = ((AdapterView<?>) view).getCount();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += items(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    /**
     * Synthesizes a right-to-left drag at y=200 from w-10 to 10 in 20 px steps. For a 480 px
     * window that is moves at 450, 430, … down to 10, 23 in all. SystemClock.sleep spaces the
     * event times, and the final 1 s idle lets the pager finish settling before its current item
     * is read.
     */
    private void swipe(Activity page) {
        int w = page.getWindow().getDecorView().getWidth();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 200, 0));
        for (int x = w - 30; x >= 10; x -= 20) {
            SystemClock.sleep(10);
            page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Sends only ACTION_DOWN, with no UP. The guide's finishing assertion therefore relies on the
     * down event alone.
     */
    private void touch(Activity page) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
    }

    /**
     * Loads the class named by the intent's component, so an intent without a component throws
     * here. setup() runs the activity through create, start and resume with the intent attached,
     * so its extras reach it.
     */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("at " + cls.getName());
        if (!(page instanceof MainFramePage)) { // the main frame is taken per tab
            snap(page);
        }
        return page;
    }

    private void snap(Activity page) throws Exception {
        View root = page.getWindow().getDecorView();
        // Sized from the decor view's current layout, so the page must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // images arrive from worker threads after delays; frames run the view animations; the
        // splash's own delay is not run here
        for (int i = 0; i < 60 && !(page instanceof SplashPage); i++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the warm-up frames, so the saved PNG holds only the final draw and no layers of
        // earlier ones.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Pre-increment gives 1-based numbers. In firstStartReachesTheMainFrame, the guide's first
        // swipe writes 03-GuidePage.png after 01-SplashPage and 02-GuidePage.
        File f = new File(dir, String.format("%02d-%s.png", ++shot, page.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + f);
    }
}
