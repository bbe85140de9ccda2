/*
 * A caller opens the page with a PageParam holding the title and starting text, and picks the
 * editing mode through the request code it starts the page with. The field is filled and the
 * cursor is put at its end. Save sends the current text back with ResultCode_Completed and closes
 * the page.
 */
package com.dorratra.modules.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;

/**
 * Edits one text, on one line or several as the request code says, and returns it as
 * "ResultData_EditedText".
 */
public class SimpleInfoEditPage extends MCActivityBase {

    @FromId(R.id.etContent)
    private EditText etContent;

    @FromId(R.id.btnSave)
    private View btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MCActivityBase.setContentView injects the @FromId fields, so etContent and btnSave can
        // be used only after this call.
        setContentView(R.layout.page_simpleinfoedit);
        PageParam pageParam = getPageParam();
        setPageTitle(pageParam.title);

        // Any request code other than the multiline one, including RequestCode_EditMode_OneLine,
        // gives a single-line field.
        if (getNavigateRequestCode() == PageParam.RequestCode_EditMode_Multiline) {
            etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etContent.setMinLines(4);
        } else {
            etContent.setSingleLine(true);
        }
        if (pageParam.text != null) {
            etContent.setText(pageParam.text);
            // Selecting at text.length() puts the cursor after the last character, for example at
            // 5 for "hello".
            etContent.setSelection(pageParam.text.length());
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("ResultData_EditedText", etContent.getText().toString());
                // The text is returned even when it is unchanged or empty; the caller decides what
                // to do with it.
                setResult(Params.ResultCode_Completed, data);
                closePage();
            }
        });
    }

    public static class PageParam extends PageParamBase {
        public static final int RequestCode_EditMode_OneLine = generateNextPageRequestResponseCodeNum();
        public static final int RequestCode_EditMode_Multiline = generateNextPageRequestResponseCodeNum();

        public String text;
        public String title;
        public String modifyFor;
    }
}
