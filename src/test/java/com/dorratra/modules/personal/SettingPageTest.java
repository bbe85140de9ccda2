/*
 * Covers SettingPage for a logged-in user in three tests. They cover editing profile fields
 * through SimpleInfoEditPage, uploading an avatar, and showing versions; an edit that ends after
 * the page is recreated; and a logout that happens only after the confirm dialog. setUp logs in a
 * new user, stores a version in user info, and builds the page with the setting request code,
 * keeping the controller so a test can recreate the activity. edit runs one editor round trip and
 * delivers its result back, and profile reads the user's record from the server to confirm what
 * was saved.
 */
package com.dorratra.modules.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dorratra.PageTests;
import com.dorratra.modules.base.SimpleInfoEditPage;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.store.BuildConfig;
import com.dorratra.store.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    private AccountInfo me;
    private ActivityController<SettingPage> controller;
    private SettingPage page;

    @Before
    public void setUp() throws Exception {
        me = PageTests.loginNewUser();
        // The version row reads this user-info key and shows it with a V prefix, as the first test
        // checks.
        UserUtils.saveUserInfo("version", "1.0.3");
        // The setting request code travels in the page_requstCode extra of the launch intent.
        Intent intent = new Intent().putExtra("page_requstCode", SettingPage.PageParam.RequestCode_Setting);
        // The controller is kept in a field so edit can recreate the activity later.
        controller = Robolectric.buildActivity(SettingPage.class, intent).setup();
        page = controller.get();
    }

    private com.alibaba.fastjson.JSONObject profile() throws Exception {
        return PageTests.post("user/profile", me.token, "{}").getJSONObject("result");
    }

    private void edit(int areaId, String title, String text, boolean recreate) {
        page.findViewById(areaId).performClick();
        // The editor is launched for result; its intent both starts the editor and is the request
        // that receiveResult later answers.
        Intent editIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        if (recreate) {
            // Recreating between launching the editor and getting its result stands for the page
            // being destroyed while the editor is open; page then refers to the new instance,
            // which must still accept the result.
            page = controller.recreate().get();
        }
        assertEquals(title, ((SimpleInfoEditPage.PageParam) editIntent.getSerializableExtra("smipage_param")).title);
        SimpleInfoEditPage editor = Robolectric.buildActivity(SimpleInfoEditPage.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.etContent)).setText(text);
        editor.findViewById(R.id.btnSave).performClick();
        // The save click must finish the editor at once, with its result set, before that result
        // is handed back.
        assertTrue(editor.isFinishing());
        // The result goes to the current page field, so after a recreate it reaches the new
        // instance.
        shadowOf(page).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void editsProfileUploadsAvatarAndShowsVersion() throws Exception {
        assertEquals("V1.0.3", ((TextView) page.findViewById(R.id.tvVersion)).getText().toString());
        PageTests.idleUntil(() -> me.mobile_phone.equals(((TextView) page.findViewById(R.id.tvPhone)).getText().toString()));

        edit(R.id.areaNickname, page.getString(R.string.text_modify_nickname), "小红", false);
        edit(R.id.areaPhone, page.getString(R.string.text_modify_phone), "13900001111", false);
        // Saves reach the server asynchronously, so the test waits for the phone, the later edit,
        // before reading the nickname.
        PageTests.idleUntil(() -> "13900001111".equals(profile().getString("mobile_phone")));
        assertEquals("小红", profile().getString("nick_name"));

        page.findViewById(R.id.areaAvatar).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = File.createTempFile("avatar", ".png");
        // The picked image is a temporary copy of a placeholder file, handed to the page as a file
        // Uri with RESULT_OK.
        Files.write(image.toPath(), Files.readAllBytes(new File("stubs/data/shopstub/placeholder.png").toPath()));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Upload completion shows on the server as a head_img URL under the static path, and the
        // local account info must then hold the same URL.
        PageTests.idleUntil(() -> profile().getString("head_img").startsWith("http://www.shop.example/static/"));
        assertEquals(profile().getString("head_img"), new AccountDataRepo(page.getSmiPageComponmentProxy()).getAccountInfo().head_img);

        page.findViewById(R.id.areaAbout).performClick();
        AboutPage about = Robolectric.buildActivity(AboutPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // AboutPage shows the build's version name, not the user-info version that the setting
        // page shows.
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void editFinishedAfterThePageIsRecreatedIsSaved() throws Exception {
        edit(R.id.areaPersonalTip, page.getString(R.string.text_modify_personaltip), "爱喝茶", true);
        assertEquals("爱喝茶", ((TextView) page.findViewById(R.id.tvPersonalTip)).getText().toString());
        PageTests.idleUntil(() -> "爱喝茶".equals(profile().getString("user_desc")));
    }

    @Test
    public void logoutOnlyAfterConfirm() {
        page.findViewById(R.id.btnLogout).performClick();
        // Idling the looper lets the dialog posted by the click appear before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.text_confirm_logout_content), shadowOf(dialog).getMessage().toString());
        // The negative button must keep both the login and the page; only the positive button, on
        // the second try, logs out and finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new AccountDataRepo(page.getSmiPageComponmentProxy()).hasLogin());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.btnLogout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new AccountDataRepo(page.getSmiPageComponmentProxy()).hasLogin());
        assertTrue(page.isFinishing());
    }
}
