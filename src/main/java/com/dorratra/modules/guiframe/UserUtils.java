/*
 * Static helpers that read and write strings and string sets in the private "user_setting"
 * preferences through the application context, so callers need no Context of their own. Saves use
 * commit, which writes synchronously and returns whether the write succeeded.
 */
package com.dorratra.modules.guiframe;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratra.smi.MCApplication;

import java.util.Set;

public class UserUtils {
    public static String getUserInfo(String key) {
        SharedPreferences preferences = MCApplication.getAppContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // A missing key returns an empty string.
        return preferences.getString(key, "");
    }

    public static Set getUserInfoSet(String key,Set head) {
        SharedPreferences preferences = MCApplication.getAppContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Returns head when the key is absent.
        return preferences.getStringSet(key,head);
    }

    public static boolean saveUserInfo(String key, String value) {
        SharedPreferences preferences = MCApplication.getAppContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return preferences.edit().putString(key, value).commit();
    }

    public static boolean saveUserInfoToSet(String key, Set value) {
        SharedPreferences preferences = MCApplication.getAppContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return preferences.edit().putStringSet(key, value).commit();
    }
}
