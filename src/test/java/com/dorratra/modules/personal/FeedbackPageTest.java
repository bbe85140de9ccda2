/*
 * Logs in a new user before building FeedbackPage, fills all four inputs, and submits. It waits
 * for the page to finish before checking that the latest toast thanks the user.
 */
package com.dorratra.modules.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dorratra.PageTests;
import com.dorratra.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @Test
    public void sendsTheFeedbackAndCloses() throws Exception {
        PageTests.loginNewUser();
        final FeedbackPage page = Robolectric.buildActivity(FeedbackPage.class).setup().get();
        ((EditText) page.findViewById(R.id.etContent)).setText("希望多上新品");
        ((EditText) page.findViewById(R.id.etEmail)).setText("me@example.com");
        ((EditText) page.findViewById(R.id.etQQ)).setText("10001");
        ((EditText) page.findViewById(R.id.etMobile)).setText("13900002222");
        page.findViewById(R.id.btnSubmit).performClick();
        // Waiting for isFinishing gives the asynchronous submit time to complete, so the toast
        // check comes only after it.
        PageTests.idleUntil(() -> page.isFinishing());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
