/*
 * Shows and edits the signed-in user's profile (avatar, nickname, personal description and phone)
 * and offers version, about and logout. Views are filled from the locally saved AccountInfo
 * through VMBinder, then refreshed by a server query. A text field is edited on
 * SimpleInfoEditPage; on return the result goes into the field recorded in pendingModifyField, and
 * the whole profile is then saved locally and sent with ModifyProfileRequest. A picked avatar is
 * uploaded first, and the first returned image uri becomes head_img before the same save-and-send
 * step. Logout calls the repository's logout, closes this page and raises RestartMainGuiPage.
 */
package com.dorratra.modules.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.SimpleInfoEditPage;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.request.ModifyProfileRequest;
import com.dorratra.modules.data.request.QueryUserInfoRequest;
import com.dorratra.modules.data.request.UploadImageRequest;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.response.UploadImageResponse;
import com.dorratra.modules.data.response.UserLoginResponse;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.smi.EventBusEvents;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.Arrays;
import java.util.List;

public class SettingPage extends MCActivityBase {

    @BindProperty("AvatarObject")
    @FromId(R.id.ivAvatar)
    private ImageView ivAvatar;
    @BindProperty("UserName")
    @FromId(R.id.tvNickname)
    private TextView tvNickname;
    @BindProperty("UserDescription")
    @FromId(R.id.tvPersonalTip)
    private TextView tvPersonalTip;
    /**
     * Bound to the AccountInfo property named mobile_phone, which modifyProfileAndUploadSilently
     * later fills back from this view's text.
     */
    @BindProperty("mobile_phone")
    @FromId(R.id.tvPhone)
    private TextView tvPhone;
    @FromId(R.id.areaPhone)
    private View areaPhone;
    @FromId(R.id.areaAvatar)
    private View areaAvatar;
    @FromId(R.id.areaNickname)
    private View areaNickname;
    @FromId(R.id.areaPersonalTip)
    private View areaPersonalTip;
    @FromId(R.id.btnLogout)
    private View btnLogout;
    @FromId(R.id.tvVersion)
    private TextView tvVersion;
    @FromId(R.id.areaAbout)
    private View areaAbout;

    /**
     * The TextView whose editor is open. It is set on click in registerFieldAndEditor, cleared
     * after a completed edit in onActivityResult, and kept across recreation by its view id.
     */
    private TextView pendingModifyField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_setting);

        setPageTitle(R.string.text_title_setting);

        tvVersion.setText("V" + UserUtils.getUserInfo("version"));

        // Cached data is bound first so the page is filled at once; loadBasicDataAsync replaces it
        // when the server answers.
        bindDataFromLocalProfile();
        loadBasicDataAsync();

        // Only the nickname editor passes "ModifyFor_Nickname" as modifyFor; the other two pass an
        // empty string. The phone field reuses the one-line request code, and the description uses
        // the multiline code.
        registerFieldAndEditor(areaNickname, tvNickname, SimpleInfoEditPage.PageParam.RequestCode_EditMode_OneLine, AppBase.getString(R.string.text_modify_nickname), "ModifyFor_Nickname");
        registerFieldAndEditor(areaPersonalTip, tvPersonalTip, SimpleInfoEditPage.PageParam.RequestCode_EditMode_Multiline, AppBase.getString(R.string.text_modify_personaltip), "");
        registerFieldAndEditor(areaPhone, tvPhone, SimpleInfoEditPage.PageParam.RequestCode_EditMode_OneLine, AppBase.getString(R.string.text_modify_phone), "");
        // An editor opened before the page was recreated writes into the field saved for it.
        if (savedInstanceState != null && savedInstanceState.containsKey("pendingModifyField")) {
            // Only the view id was saved, so the field is looked up again in the newly inflated
            // layout.
            pendingModifyField = (TextView) findViewById(savedInstanceState.getInt("pendingModifyField"));
        }

        areaAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                peekImage();
            }
        });

        areaAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent targetIntent = new Intent(SettingPage.this, AboutPage.class);
                startActivity(targetIntent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    // 只有一个弹出的时候，可以不用记录是哪个弹出页。
    private void registerFieldAndEditor(final View areaClickView, final TextView tvField, final int requestCode, final String title, final String modifyFor) {
        // Each click copies the field's current text, the title and modifyFor into the editor's
        // parameters, then records the field as pendingModifyField and starts the editor with the
        // given request code. Because onActivityResult matches only the request code, remembering
        // the field here is what tells it where the text goes.
        areaClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent targetIntent = new Intent(SettingPage.this, SimpleInfoEditPage.class);
                SimpleInfoEditPage.PageParam targetPageParam = new SimpleInfoEditPage.PageParam();
                targetPageParam.text = tvField.getText().toString();
                targetPageParam.title = title;
                targetPageParam.modifyFor = modifyFor;
                targetIntent.putExtra("smipage_param", targetPageParam);

                pendingModifyField = tvField;
                startActivityForResult(targetIntent, requestCode);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingModifyField != null) {
            outState.putInt("pendingModifyField", pendingModifyField.getId());
        }
    }

    /**
     * A non-null result is saved to the repository and the views are rebound from it; a null
     * result leaves the locally bound values in place.
     */
    private void loadBasicDataAsync() {
        QueryUserInfoRequest req = new QueryUserInfoRequest();
        req.params = new QueryUserInfoRequest.Data();
        getRemoteSvcProxy().sendAsync(req, UserLoginResponse.class,
                new DefaultChannelEventsDelegate<UserLoginResponse>(getSmiPageComponmentProxy(), false) {
                    @Override
                    protected void onObjectRead(final UserLoginResponse resp) {

                        if(resp.result != null) {
                            new AccountDataRepo(getSmiPageComponmentProxy()).save(resp.result);
                            bindDataFromLocalProfile();
                        }

                    }
                }
        );
    }

    private void bindDataFromLocalProfile() {
        AccountDataRepo accountRepo = new AccountDataRepo(SettingPage.this.getSmiPageComponmentProxy());
        AccountInfo acctInfo = accountRepo.getAccountInfo();
        VMBinder.getDefault().bind(this, acctInfo);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if ((requestCode == SimpleInfoEditPage.PageParam.RequestCode_EditMode_OneLine
                || requestCode == SimpleInfoEditPage.PageParam.RequestCode_EditMode_Multiline)
                && resultCode == Params.ResultCode_Completed) {
            String text = data.getStringExtra("ResultData_EditedText");
            pendingModifyField.setText(text);
            pendingModifyField = null;

            modifyProfileAndUploadSilently();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The profile sent is the saved account with all three text fields overwritten from the views,
     * so one edit also resends the other two as shown. The local save happens before sending, and
     * the empty onObjectRead leaves that saved copy unchanged when the reply arrives.
     */
    private void modifyProfileAndUploadSilently() {

        AccountDataRepo accountDataRepo = new AccountDataRepo(getSmiPageComponmentProxy());
        AccountInfo userInfo = accountDataRepo.getAccountInfo();
        userInfo.nick_name = tvNickname.getText().toString();
        userInfo.user_desc = tvPersonalTip.getText().toString();
        userInfo.mobile_phone = tvPhone.getText().toString();
        accountDataRepo.save(userInfo);

        ModifyProfileRequest req = new ModifyProfileRequest();
        req.params = userInfo;
        getRemoteSvcProxy().sendAsync(req, StringResponse.class,
                new DefaultChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy(), false) {
                    @Override
                    protected void onObjectRead(final StringResponse stringResponse) {

                    }
                }
        );
    }

    @Override protected
    void onImagePeeked(final String uri) {
        List<String> imagesPath = Arrays.asList(uri);
        UploadImageRequest req = new UploadImageRequest();
        req.params = new UploadImageRequest.Data();
        req.setImageAttach(imagesPath);
        BitmapAsyncBindToolkit.bindImageView(ivAvatar, R.mipmap.ic_default_avatar, uri);

        getRemoteSvcProxy().sendAsync(req, UploadImageResponse.class,
                new DefaultChannelEventsDelegate<UploadImageResponse>(getSmiPageComponmentProxy(), false) {
                    @Override
                    protected void onObjectRead(final UploadImageResponse uploadImageResponse) {

                        if(uploadImageResponse.hasImages()) {

                            String avatar = uploadImageResponse.getFirstImageUri();

                            AccountDataRepo accountDataRepo = new AccountDataRepo(getSmiPageComponmentProxy());
                            AccountInfo userInfo = accountDataRepo.getAccountInfo();
                            userInfo.head_img = avatar;
                            accountDataRepo.save(userInfo);
                            // The rebind shows the saved head_img, and
                            // modifyProfileAndUploadSilently rereads the repository, so the
                            // request it sends carries the new avatar.
                            bindDataFromLocalProfile();

                            modifyProfileAndUploadSilently();
                        }

                    }
                }
        );
    }

    private void confirmLogout() {
        // The dialog has an empty title and only a yes action; the no action is null.
        MessageNotifyToolkit.showConfirmDialog(
                this, "",
                AppBase.getString(R.string.text_confirm_logout_content),
                AppBase.getString(R.string.text_dlg_yes),
                AppBase.getString(R.string.text_dlg_no),
                new Runnable() {
                    @Override
                    public void run() {
                        // Steps run in this order: the repository logout, then closing this page,
                        // then the restart event, which is raised with a null argument.
                        AccountDataRepo loginFormDataRepo = new AccountDataRepo(SettingPage.this.getSmiPageComponmentProxy());
                        loginFormDataRepo.logout();
                        SettingPage.this.closePage();
                        SMIEnvironment.getInstance().getEventsController().raiseEvent(EventBusEvents.RestartMainGuiPage, null);
                    }
                },
                null);
    }

    /**
     * 页面传递参数
     *
     */
    public static class PageParam extends PageParamBase {

        /**
         * Assigned once when the class is initialized, from SMIComponmentActivity's generator;
         * PersonalFragment passes it when starting this page for a result.
         */
        public static final int RequestCode_Setting = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
    }
}
