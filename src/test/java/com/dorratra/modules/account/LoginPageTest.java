/*
 * Exercises the login screen against the server PageTests starts. It covers client-side field
 * checks reported in an alert dialog, a password login that stores the account and restarts the
 * main frame, a rejected password shown as a toast, and a third-party login. setUp gives each test
 * a fresh LoginPage. Tests needing an existing account create one with PageTests.loginNewUser(),
 * log it out through AccountDataRepo, then type that account's phone number.
 */
package com.dorratra.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.store.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    private LoginPage page;

    @Before
    public void setUp() {
        PageTests.startServer();
        page = Robolectric.buildActivity(LoginPage.class).setup().get();
    }

    /**
     * Fills both fields, clicks login, runs pending main-looper work and returns the latest alert
     * dialog's message. It is only meaningful when the click itself raises a dialog; otherwise it
     * reads an older dialog or none.
     */
    private String tipAfterLogin(String user, String password) {
        ((EditText) page.findViewById(R.id.etUsername)).setText(user);
        ((EditText) page.findViewById(R.id.etPassword)).setText(password);
        page.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checksRunInOrderWithTheirTips() {
        // Each call fills one more field, so the tips show the order of the checks: user name
        // first, then password, then the user-name check that "abc" fails even with a password.
        assertEquals(page.getString(R.string.text_tip_verifyinfo_inputusername), tipAfterLogin("", ""));
        assertEquals(page.getString(R.string.text_tip_verifyinfo_inputpassword), tipAfterLogin("abc", ""));
        assertEquals(page.getString(R.string.text_tip_verifyinfo_notusername), tipAfterLogin("abc", "secret1"));
    }

    @Test
    public void passwordLoginSavesAccountAndRestartsMainFrame() throws Exception {
        AccountInfo known = PageTests.loginNewUser();
        AccountDataRepo repo = new AccountDataRepo(page.getSmiPageComponmentProxy());
        // loginNewUser leaves that account saved, so it is logged out here to make the password
        // login start from a logged-out state.
        repo.logout();
        // Built before logging in, so the test can see the login finish this main frame and start
        // a new MainFramePage.
        final MainFramePage main = Robolectric.buildActivity(MainFramePage.class).setup().get();

        ((EditText) page.findViewById(R.id.etUsername)).setText(known.mobile_phone);
        ((EditText) page.findViewById(R.id.etPassword)).setText("secret1");
        page.findViewById(R.id.btnLogin).performClick();
        // The login completes through later looper work, so idleUntil runs it until the page
        // finishes rather than idling once.
        PageTests.idleUntil(() -> page.isFinishing());

        AccountInfo saved = repo.getAccountInfo();
        assertEquals(known.uid, saved.uid);
        assertFalse(saved.token.isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(MainFramePage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        AccountInfo known = PageTests.loginNewUser();
        new AccountDataRepo(page.getSmiPageComponmentProxy()).logout();
        ((EditText) page.findViewById(R.id.etUsername)).setText(known.mobile_phone);
        ((EditText) page.findViewById(R.id.etPassword)).setText("wrong99");
        page.findViewById(R.id.btnLogin).performClick();
        // Waits for the first toast, whose text is the server's message shown unchanged.
        PageTests.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected login must leave no saved account behind.
        assertFalse(new AccountDataRepo(page.getSmiPageComponmentProxy()).hasLogin());
    }

    @Test
    public void thirdPartyLoginSendsLoginTypeOne() throws Exception {
        page.findViewById(R.id.tvLoginByQQ).performClick();
        PageTests.idleUntil(() -> page.isFinishing());
        AccountInfo saved = new AccountDataRepo(page.getSmiPageComponmentProxy()).getAccountInfo();
        assertEquals("QQ user", saved.nick_name);
        // Proves the stored token works: user/profile called with it must return the same uid that
        // was saved.
        assertEquals(saved.uid, PageTests.post("user/profile", saved.token, "{}").getJSONObject("result").getString("uid"));
    }
}
