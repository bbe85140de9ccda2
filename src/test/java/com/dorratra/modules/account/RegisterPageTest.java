/*
 * Tests the register page in both modes it is opened in from the login page, the register link and
 * the forget link. Each mode is reached by clicking the link and building RegisterPage from the
 * intent LoginPage started. Field checks come back as alert dialogs and the send-code button runs
 * a 60 s countdown. A successful submit finishes the page and leaves the account saved. Codes are
 * fetched by posting public/send_msm directly with the matching flag.
 */
package com.dorratra.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dorratra.PageTests;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.store.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterPageTest {

    private LoginPage login;
    private RegisterPage page;

    @Before
    public void setUp() {
        PageTests.startServer();
        login = Robolectric.buildActivity(LoginPage.class).setup().get();
    }

    /**
     * Takes the next intent started by setUp's login page, so each call must follow its own link
     * click; the built page replaces the field page.
     */
    private void open(int linkId) {
        login.findViewById(linkId).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        page = Robolectric.buildActivity(RegisterPage.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * The JSON body is built by concatenation, so mobile and flag must contain no quotes. For flag
     * "forget" the body is {"mobile":"…","flag":"forget"}, and the reply's "result" string is
     * returned as the code.
     */
    private static String smsCode(String mobile, String flag) throws Exception {
        return PageTests.post("public/send_msm", "", "{\"mobile\":\"" + mobile + "\",\"flag\":\"" + flag + "\"}").getString("result");
    }

    /**
     * Like the login helper but with three fields: phone, password and code are typed, then the
     * latest dialog's message is read after one idle.
     */
    private String tipAfterRegister(String phone, String password, String code) {
        type(R.id.etInputPhoneNo, phone);
        type(R.id.etInputPassword, password);
        type(R.id.etVerifyCode, code);
        page.findViewById(R.id.btnRegister).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void fieldChecksRunInOrder() {
        open(R.id.tvRegister);
        // Each call fills one more field, so the tips show the order phone, password, code. With
        // all three filled, "12345" still fails as a user name.
        assertEquals(page.getString(R.string.text_tip_verifyinfo_inputusername), tipAfterRegister("", "", ""));
        assertEquals(page.getString(R.string.text_tip_verifyinfo_inputpassword), tipAfterRegister("12345", "", ""));
        assertEquals(page.getString(R.string.text_tip_verifyinfo_inputverifycode), tipAfterRegister("12345", "secret1", ""));
        assertEquals(page.getString(R.string.text_tip_verifyinfo_notusername), tipAfterRegister("12345", "secret1", "123456"));
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        open(R.id.tvRegister);
        Button send = page.findViewById(R.id.btnSendVerifyCode);
        // Seven digits fail the phone check, which answers with a toast rather than a dialog.
        type(R.id.etInputPhoneNo, "1380013");
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.text_tip_verifyinfo_inputphoneno), ShadowToast.getTextOfLatestToast());

        // Builds an 11-digit number from "137" plus nanoTime mod 10^8 padded to eight digits. For
        // example 123456789012 gives 56789012 and then 13756789012, so each run registers a fresh
        // number.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        type(R.id.etInputPhoneNo, mobile);
        send.performClick();
        // The button turns disabled once sending succeeds and the countdown starts, which marks
        // the reply as handled.
        PageTests.idleUntil(() -> !send.isEnabled());
        assertEquals(page.getString(R.string.text_tip_verifycode_sended), ShadowToast.getTextOfLatestToast());
        // Countdown runs on looper time. After 1 s the label reads "59s"; after 60 s more the
        // button is enabled again with the resend text, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(page.getString(R.string.text_login_tip_resendverifycode), send.getText().toString());

        // The stand-in has no SMS gateway: the code of a new send comes back in its answer.
        type(R.id.etVerifyCode, smsCode(mobile, "register"));
        type(R.id.etInputPassword, "secret1");
        page.findViewById(R.id.btnRegister).performClick();
        PageTests.idleUntil(() -> page.isFinishing());

        AccountInfo saved = new AccountDataRepo(page.getSmiPageComponmentProxy()).getAccountInfo();
        assertEquals(mobile, saved.mobile_phone);
        assertEquals(saved.uid, PageTests.post("user/profile", saved.token, "{}").getJSONObject("result").getString("uid"));
        // A successful registration also finishes the login page that opened the register page.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgetModeResetsThePassword() throws Exception {
        AccountInfo known = PageTests.loginNewUser();
        new AccountDataRepo(login.getSmiPageComponmentProxy()).logout();
        open(R.id.tvForget);
        // Forget mode relabels the submit button with the reset-password text.
        assertEquals(page.getString(R.string.text_resetpassword), ((Button) page.findViewById(R.id.btnRegister)).getText().toString());
        type(R.id.etInputPhoneNo, known.mobile_phone);
        page.findViewById(R.id.btnSendVerifyCode).performClick();
        // Waits for the send to be handled before requesting a code for the same number with flag
        // "forget".
        PageTests.idleUntil(() -> !page.findViewById(R.id.btnSendVerifyCode).isEnabled());

        type(R.id.etVerifyCode, smsCode(known.mobile_phone, "forget"));
        type(R.id.etInputPassword, "newpass9");
        page.findViewById(R.id.btnRegister).performClick();
        PageTests.idleUntil(() -> page.isFinishing());

        assertEquals(known.uid, new AccountDataRepo(page.getSmiPageComponmentProxy()).getAccountInfo().uid);
        // A direct user/login with the new password must answer code 200, so the reset reached the
        // server and was not only saved locally.
        assertEquals(200, PageTests.post("user/login", "", "{\"mobile\":\"" + known.mobile_phone
                + "\",\"password\":\"newpass9\",\"logintype\":0}").getIntValue("code"));
    }
}
