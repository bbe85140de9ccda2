// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (usage analytics): records nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
