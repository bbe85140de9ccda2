/*
 * Runs one page for both account registration and password reset; the mode comes from the
 * navigation request code and changes labels, hides the privacy link and switches both outgoing
 * requests. Sending a code checks the phone number, sends an SMS request and, only after the
 * server answers, disables the resend button for a 60 second countdown driven by the shared
 * handler. Registering checks every field first, then on success stores the returned account with
 * its token, raises ClosePageSeries carrying LoginOrRegisterWorkflowPageBase, closes this page and
 * asks the main page to restart. onDestroy clears the handler so no countdown tick runs after the
 * page is gone.
 */
package com.dorratra.modules.account;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradator.common.eventbus.EventParameter;
import com.dorratra.modules.base.AppToolkit;
import com.dorratra.modules.base.CheckResult;
import com.dorratra.modules.base.LoginOrRegisterWorkflowPageBase;
import com.dorratra.modules.base.OnlineConfiguration;
import com.dorratra.modules.base.ValueVerifyToolkit;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.request.RegisterRequest;
import com.dorratra.modules.data.request.SendSmsRequest;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.response.UserLoginResponse;
import com.dorratra.smi.SMIEnvironmentImpl;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.beldarel.smi.componment.SMIComponmentActivity;
import com.beldarel.smi.eventbus.EventBusEvents;

public class RegisterPage extends LoginOrRegisterWorkflowPageBase {


    /**
     * Both codes come from the same generator when this class is initialised. onCreate compares
     * only against RequestCode_Forget, so any other code, RequestCode_Register included, opens the
     * page in register mode.
     */
    public static class Params {
        /**
         * 注册时的请求码
         */
        public static final int RequestCode_Register = SMIComponmentActivity
                .generateNextPageRequestResponseCodeNum();
        /**
         * 忘记密码时的请求码
         */
        public static final int RequestCode_Forget = SMIComponmentActivity
                .generateNextPageRequestResponseCodeNum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_register);
        // Set before any listener is attached, because both onSendVerifyCode and onRegister read
        // it to pick the request variant.
        this.isForgetMode = getNavigateRequestCode() == Params.RequestCode_Forget;
        if (this.isForgetMode) {
            setPageTitle(getString(R.string.text_forget));
            btnRegister.setText(R.string.text_resetpassword);
            etInputPassword.setHint(R.string.text_tip_inputnewpwd);
            // INVISIBLE rather than GONE keeps the link's space, so the layout does not shift
            // between modes.
            tvPrivacy.setVisibility(View.INVISIBLE);
        } else {
            setPageTitle(getString(R.string.text_register));
        }
        // Must be created here, since the countdown posts to it and onDestroy clears it.
        handler = new Handler();
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegister();
            }
        });
        btnSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendVerifyCode();
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppToolkit.openOutsideWebBrowser(RegisterPage.this, OnlineConfiguration.privacyPageUrl);
            }
        });
    }

    @FromId(R.id.etInputPhoneNo)
    private EditText etInputPhoneNo;
    @FromId(R.id.etInputPassword)
    private EditText etInputPassword;
    @FromId(R.id.etVerifyCode)
    private EditText etVerifyCode;
    @FromId(R.id.btnSendVerifyCode)
    private Button btnSendVerifyCode;
    @FromId(R.id.btnRegister)
    private TextView btnRegister;

    @FromId(R.id.tvPrivacy)
    private View tvPrivacy;

    private void onSendVerifyCode() {
        // The raw text is used with no trimming, so surrounding spaces reach the phone check and
        // the request.
        String phoneNo = etInputPhoneNo.getText().toString();
        if (!ValueVerifyToolkit.isPhoneNo(phoneNo)) {
            MessageNotifyToolkit.showToast(this, R.string.text_tip_verifyinfo_inputphoneno);
            return;
        }
        // 发送请求
        SendSmsRequest sendSmsRequest = new SendSmsRequest();
        sendSmsRequest.params = new SendSmsRequest.Data();
        sendSmsRequest.params.mobile = phoneNo;
        if (isForgetMode) {
            // The same request type serves both modes; only this call marks it as a reset-password
            // code.
            sendSmsRequest.params.alterToForgetMode();
        }
        this.getRemoteSvcProxy().sendAsync(sendSmsRequest,
                StringResponse.class,
                new DefaultChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy()){
                    @Override
                    protected void onObjectRead(StringResponse response) {
                        MessageNotifyToolkit.showToast(RegisterPage.this, R.string.text_tip_verifycode_sended);
                        // The countdown starts only in the success callback, so a failed send
                        // leaves the button enabled for an immediate retry.
                        startDownCountToResend();
                    }
                });
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty phone, empty password, empty
     * code, then phone format. With an empty password and a malformed phone, the user sees only
     * the password tip.
     */
    private CheckResult verifyFields() {
        String username = etInputPhoneNo.getText().toString();
        if (TextUtils.isEmpty(username)) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_inputusername));
        }
        if (TextUtils.isEmpty(etInputPassword.getText())) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_inputpassword));
        }
        if (TextUtils.isEmpty(etVerifyCode.getText())) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_inputverifycode));
        }
        if (!ValueVerifyToolkit.isPhoneNo(username)) {
            return CheckResult.createFailure(getString(R.string.text_tip_verifyinfo_notusername));
        }
        return CheckResult.createPass();
    }

    private void onRegister() {
        CheckResult checkResult = verifyFields();
        if (!checkResult.IsValid) {
            // Field errors show as a dialog here, while a bad phone number in onSendVerifyCode
            // shows as a toast.
            MessageNotifyToolkit.showTipDialog(this, checkResult.ErrorTip);
            return;
        }
        // 请求注册
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.params = new RegisterRequest.RegisterData();
        registerRequest.params.mobile = etInputPhoneNo.getText().toString();
        registerRequest.params.password = etInputPassword.getText().toString();
        registerRequest.params.sms_code = etVerifyCode.getText().toString();
        if (isForgetMode) {
            registerRequest.params.alterToForgetMode();
        }
        this.getRemoteSvcProxy().sendAsync(registerRequest,
                UserLoginResponse.class,
                new DefaultChannelEventsDelegate<UserLoginResponse>(getSmiPageComponmentProxy()){
                    @Override
                    protected void onObjectRead(UserLoginResponse resp) {
                        AccountDataRepo acctDataRepo = new AccountDataRepo(getSmiPageComponmentProxy());
                        // The token arrives beside the result, so it is copied onto the account
                        // object before saving; the stored account therefore carries the token.
                        resp.result.token = resp.token;
                        acctDataRepo.save(resp.result);
                        // Per the base class's contract, the base class name is the key that
                        // closes the other workflow pages; this page then closes itself and the
                        // main page restarts.
                        EventParameter ep = EventParameter.create(LoginOrRegisterWorkflowPageBase.class);
                        SMIEnvironmentImpl.getInstance().getEventsController().
                                raiseEvent(EventBusEvents.ClosePageSeries, ep);
                        closePage();
                        SMIEnvironment.getInstance().getEventsController().raiseEvent(
                                com.dorratra.smi.EventBusEvents.RestartMainGuiPage, null);
                    }
                });
    }



    /**
     * Seconds remaining on the resend countdown; startDownCountToResend resets it to 60 each time
     * a code is sent.
     */
    private int downcountValue = 60;
    private Handler handler;
    private boolean isForgetMode;

    private void startDownCountToResend() {
        btnSendVerifyCode.setEnabled(false);
        downcountValue = 60;
        autoDownCountToResend();
    }

    /**
     * Each tick reposts itself one second later, so the chain ends only at the final tick or when
     * onDestroy clears the handler.
     */
    private void autoDownCountToResend() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace: starting at 60, the first tick shows "59s" and the 59th shows "1s". The
                // 60th tick finds 1 and re-enables the button, about 60 seconds after sending.
                // Until the first tick the disabled button keeps its old text.
                if (downcountValue == 1) {
                    onDownCountToResendCompleted();
                    return;
                }
                downcountValue--;
                btnSendVerifyCode.setText(downcountValue + "s");
                autoDownCountToResend();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Restores the label that the countdown text replaced, along with the enabled state.
     */
    private void onDownCountToResendCompleted() {
        btnSendVerifyCode.setEnabled(true);
        btnSendVerifyCode.setText(R.string.text_login_tip_resendverifycode);
    }
}
