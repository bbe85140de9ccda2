// Stand-in for Umeng's com.umeng.update.UmengUpdateAgent (app update check): finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
