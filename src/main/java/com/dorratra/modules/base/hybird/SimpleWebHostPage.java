package com.dorratra.modules.base.hybird;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;

/**
 * Shows the web page of the "page_url" extra; its links open in the same view.
 */
public class SimpleWebHostPage extends MCActivityBase {

    @FromId(R.id.wvContent)
    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_simplewebhost);
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.loadUrl(getIntent().getStringExtra("page_url"));
    }
}
