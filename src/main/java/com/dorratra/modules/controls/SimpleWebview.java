/*
 * A WebView subclass that adds setNavigationTarget, which loads the given URL, so the page can be
 * set like a property.
 */
package com.dorratra.modules.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SimpleWebview extends WebView
{

    public SimpleWebview(Context context) {
        super(context);
    }

    public SimpleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationTarget(String url)
    {
        loadUrl(url);
    }

}
