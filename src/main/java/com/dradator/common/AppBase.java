package com.dradator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the application context and the activity in front, and offers static helpers for
 * resources and the main thread. Not a Context itself: its static getString/getColor could not
 * stand beside Context's own; the Application attaches itself on create.
 */
public class AppBase {
    private static Context instance;
    private static Activity currentActivity;
    private static Handler dispatcher;

    public static void attach(Context appContext) {
        instance = appContext.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The activity in front when there is one, else the application context.
     */
    public static Context getContext() {
        return currentActivity != null ? currentActivity : instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    static void clearCurrentActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static String getString(int resId) {
        return instance.getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return instance.getResources().getColor(resId);
    }

    public static void runOnDispatcher(Runnable r) {
        if (dispatcher == null) {
            dispatcher = new Handler(Looper.getMainLooper());
        }
        dispatcher.post(r);
    }
}
