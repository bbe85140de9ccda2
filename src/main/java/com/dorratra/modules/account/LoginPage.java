/*
 * Signs a user in either with a mobile number or email plus password, or through a ShareSDK
 * platform (Wechat, QQ or SinaWeibo). The password path checks the fields with verifyFields and
 * then sends a LoginRequest. The platform path clears the platform's stored account and asks for
 * user info; when ShareSDK reports completion, it sends a LoginByThirdRequest built from that
 * platform's stored user data. Both paths end the same way: copy the token into the result, save
 * it through AccountDataRepo, close the page and raise RestartMainGuiPage. lastUsedPlatform
 * carries the tapped platform from the button handler into the ShareSDK callback.
 */
package com.dorratra.modules.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorratra.modules.base.CheckResult;
import com.dorratra.modules.base.LoginOrRegisterWorkflowPageBase;
import com.dorratra.modules.base.ValueVerifyToolkit;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.request.LoginByThirdRequest;
import com.dorratra.modules.data.request.LoginRequest;
import com.dorratra.modules.data.response.UserLoginResponse;
import com.dorratra.smi.EventBusEvents;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.HashMap;

public class LoginPage extends LoginOrRegisterWorkflowPageBase implements PlatformActionListener {

    public static class Params {
        /**
         * Taken from SMIComponmentActivity's request-code generator when the class is initialized,
         * rather than written as a fixed literal.
         */
        public static final int RequestCode_Login = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
    }

    @FromId(R.id.etUsername)
    private EditText etUsername;

    @FromId(R.id.etPassword)
    private EditText etPassword;

    @FromId(R.id.btnLogin)
    private View btnLogin;

    @FromId(R.id.tvForget)
    private View tvForget;

    @FromId(R.id.tvRegister)
    private View tvRegister;

    @FromId(R.id.tvLoginByWeixin)
    private View tvLoginByWeixin;

    @FromId(R.id.tvLoginByQQ)
    private View tvLoginByQQ;

    @FromId(R.id.tvLoginBySina)
    private View tvLoginBySina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_login);
        setPageTitle(R.string.text_title_login);
        // ShareSDK must be initialized before any click handler below calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRegister();
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForget();
            }
        });
        tvLoginByWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                loginByThirdplatform(wechat);
            }
        });
        tvLoginByQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                loginByThirdplatform(qq);
            }
        });
        tvLoginBySina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                loginByThirdplatform(sinaWeibo);
            }
        });
    }

    /**
     * Removing the stored account makes the platform's Db hold data from this login, not an
     * earlier one; lastUsedPlatform is set before showUser so the callback can find the platform;
     * showUser(null) requests user info, which arrives in onComplete as ACTION_USER_INFOR.
     */
    private void loginByThirdplatform(Platform platform) {
        platform.getDb().removeAccount();
        this.lastUsedPlatform = platform;
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * Register and forget-password both open RegisterPage; only the request code tells it which
     * flow to run.
     */
    private void goRegister() {
        Intent intent = new Intent(this, RegisterPage.class);
        startActivityForResult(intent, RegisterPage.Params.RequestCode_Register);
    }

    private void goForget() {
        Intent intent = new Intent(this, RegisterPage.class);
        startActivityForResult(intent, RegisterPage.Params.RequestCode_Forget);
    }

    /**
     * If validation fails, a tip dialog shows the first error and no request is sent; the mobile
     * field may hold an email, and logintype 0 marks a password login, unlike login_type 1 for
     * platform logins.
     */
    private void onLogin() {
        CheckResult ret = verifyFields();
        if (!ret.IsValid) {
            MessageNotifyToolkit.showTipDialog(this, ret.ErrorTip);
            return;
        }
        LoginRequest req = new LoginRequest();
        req.params = new LoginRequest.LoginData();
        req.params.mobile = etUsername.getText().toString();
        req.params.password = etPassword.getText().toString();
        req.params.logintype = 0;
        getRemoteSvcProxy().sendAsync(req, UserLoginResponse.class, new DefaultChannelEventsDelegate<UserLoginResponse>(getSmiPageComponmentProxy()) {

            @Override
            protected boolean handleCustomBizError(UserLoginResponse data) {
                boolean handeled = false;
                if (data.code != 200) {
                    MessageNotifyToolkit.showToast(getApplication(), data.message);
                    handeled = true;
                }
                return handeled;
            }

            @Override
            protected void onObjectRead(UserLoginResponse object) {
                AccountDataRepo dataRepo = new AccountDataRepo(getSmiPageComponmentProxy());
                // The token is a top-level field of the response, so it is copied into result
                // before saving, letting the stored account carry it.
                object.result.token = object.token;
                dataRepo.save(object.result);
                closePage();
                SMIEnvironment.getInstance().getEventsController().raiseEvent(EventBusEvents.RestartMainGuiPage, null);
            }
        });
    }

    /**
     * Checks run in order and the first failure wins: empty username, then empty password, then a
     * username that is neither email nor phone number; for example "abc" with password "x" fails
     * at the third check.
     */
    private CheckResult verifyFields() {
        String loginMobile = etUsername.getText().toString();
        if (TextUtils.isEmpty(loginMobile)) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_inputusername));
        }
        String loginPass = etPassword.getText().toString();
        if (TextUtils.isEmpty(loginPass)) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_inputpassword));
        }
        if (!ValueVerifyToolkit.isEmail(loginMobile) && !ValueVerifyToolkit.isPhoneNo(loginMobile)) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_notusername));
        }
        return CheckResult.createPass();
    }

    /**
     * Written by loginByThirdplatform and read in onComplete; it holds the most recently tapped
     * platform.
     */
    private Platform lastUsedPlatform;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        if (action == Platform.ACTION_USER_INFOR) {
            onLoginByThirdplatformCompleted(lastUsedPlatform);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // A failure in any platform action shows the same failure toast.
        MessageNotifyToolkit.showToast(LoginPage.this, R.string.text_tip_loginbythird_failure);
    }

    @Override
    public void onCancel(Platform platform, int action) {


    }

    private void onLoginByThirdplatformCompleted(Platform platform) {
        // A null user id means the platform returned no identity, so no request is sent.
        String openId = platform.getDb().getUserId();
        if (openId == null) {
            MessageNotifyToolkit.showTipDialog(this, getString(R.string.text_tip_loginbythird_failure_nouserinfo));
        } else {
            LoginByThirdRequest req = new LoginByThirdRequest();
            req.params = new LoginByThirdRequest.LoginData();
            req.params.nick_name = platform.getDb().getUserName();
            req.params.openid = platform.getDb().getUserId() + "";
            req.params.head_img = platform.getDb().getUserIcon();
            req.params.login_type = 1;
            // open_type codes are SinaWeibo 2, Wechat 3 and QQ 1; any other platform leaves the
            // field at its default.
            if (platform instanceof SinaWeibo) {
                req.params.open_type = 2;
            } else if (platform instanceof Wechat) {
                req.params.open_type = 3;
            } else if (platform instanceof QQ) {
                req.params.open_type = 1;
            }

            // This handler does not override handleCustomBizError, so non-200 codes get the
            // delegate's default handling; a success is handled the same way as a password login.
            getRemoteSvcProxy().sendAsync(req, UserLoginResponse.class, new DefaultChannelEventsDelegate<UserLoginResponse>(getSmiPageComponmentProxy()) {
                @Override
                protected void onObjectRead(UserLoginResponse object) {
                    AccountDataRepo dataRepo = new AccountDataRepo(getSmiPageComponmentProxy());
                    object.result.token = object.token;
                    dataRepo.save(object.result);
                    closePage();
                    SMIEnvironment.getInstance().getEventsController().raiseEvent(EventBusEvents.RestartMainGuiPage, null);
                }
            });

        }
    }
}
