/*
 * Hides, shows or queries the soft keyboard through the system InputMethodManager.
 */
package com.dorratra.modules.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodToolkit {
    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, the window's own token is used.
        View focus = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(focus
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showInputMethodAt(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore, and it takes effect only when view is
        // the focused view receiving input.
        imm.showSoftInput(view,
                InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 输入法管理器是否打开
     */
    public static boolean isInputMethodOpen(Context ctx){
        InputMethodManager imm
                = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without arguments reports whether any view is bound to the input method,
        // which can be true while the keyboard itself is hidden.
        return imm.isActive();
    }
}
