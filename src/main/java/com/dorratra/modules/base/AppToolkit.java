/*
 * Opens a link or a dialer through an ACTION_VIEW intent. Any exception from building or starting
 * the intent, such as no app able to handle it, becomes a toast instead of a crash.
 */
package com.dorratra.modules.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.store.R;

public class AppToolkit {
    public static void openOutsideWebBrowser(Context ctx, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(intent);
        } catch (Exception e) {
            MessageNotifyToolkit.showToast(ctx, R.string.text_tip_error_appnotfound_browser);
        }
    }
    public static void phoneCall(Context ctx, String phoneNo) {
        try {
            // ACTION_VIEW on a tel: URI opens a dialer with the number filled in; it does not
            // place the call.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNo));
            ctx.startActivity(intent);
        } catch (Exception e) {
            MessageNotifyToolkit.showToast(ctx, R.string.text_tip_error_appnotfound_caller);
        }
    }
}
