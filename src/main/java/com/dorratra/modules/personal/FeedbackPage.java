/*
 * Collects the feedback text and three contact fields, and checks only that the text is not blank
 * before sending all four in one request. A successful answer shows a thank-you tip and closes the
 * page.
 */
package com.dorratra.modules.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.request.FeedbackRequest;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;

/**
 * Sends the user's opinion with optional contacts; the page closes once the server took it.
 */
public class FeedbackPage extends MCActivityBase {

    @FromId(R.id.etContent)
    private EditText etContent;

    @FromId(R.id.etEmail)
    private EditText etEmail;

    @FromId(R.id.etQQ)
    private EditText etQQ;

    @FromId(R.id.etMobile)
    private EditText etMobile;

    @FromId(R.id.btnSubmit)
    private View btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_feedback);
        setPageTitle("意见反馈");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed first, so text made only of spaces counts as empty and is refused with a tip,
        // sending nothing.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MessageNotifyToolkit.showToast(this, "请输入您的意见或建议");
            return;
        }
        FeedbackRequest req = new FeedbackRequest();
        req.params = new FeedbackRequest.Data();
        req.params.content = content;
        // Contact fields are trimmed and sent even when empty, as empty strings.
        req.params.email = etEmail.getText().toString().trim();
        req.params.qq = etQQ.getText().toString().trim();
        req.params.mobile = etMobile.getText().toString().trim();
        // Each tap that passes the check sends its own request.
        getRemoteSvcProxy().sendAsync(req, StringResponse.class, new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(StringResponse data) {
                MessageNotifyToolkit.showToast(FeedbackPage.this, "感谢您的反馈");
                // Only the successful answer closes the page here; on errors this code leaves the
                // page open with the typed text.
                closePage();
            }
        });
    }
}
