/*
 * Hands a text message to the system share chooser, with the title as both subject and chooser
 * heading and the content as the body.
 */
package com.dorratra.modules.base;

import android.content.Context;
import android.content.Intent;

import com.beldarel.smi.data.SMIModelBase;

/**
 * Shares a page through the apps of the device that take text.
 */
public class ShareFacade {

    public static class ShareMessage extends SMIModelBase {
        public String title;
        public String thumbIcon;
        public String content;
        public String pageUrl;
    }

    public static void shareTo(Context context, ShareMessage message) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, message.title);
        send.putExtra(Intent.EXTRA_TEXT, message.content);
        Intent chooser = Intent.createChooser(send, message.title);
        // A context that is not an Activity has no task to start the chooser in, so Android
        // requires FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
