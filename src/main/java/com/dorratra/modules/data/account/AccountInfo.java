/*
 * Holds the account record in public fields and is also a request data object built with "user"
 * and "save_info". Its getters pick display values with fallbacks.
 */
package com.dorratra.modules.data.account;

import android.text.TextUtils;

import com.dorratra.modules.base.network.MCRequestData;
import com.dorratra.store.R;

public class AccountInfo extends MCRequestData {

    public String uid;
    public String user_name;
    public String nick_name;
    public String sex;
    public String birthday;
    public String head_img;
    public String email;

    public String token;

    public String mobile_phone;


    public AccountInfo() {
        super("user", "save_info");
    }

    /**
     * Returns a String when head_img is non-empty and a mipmap resource id otherwise, so callers
     * must accept both types.
     */
    public Object getAvatarObject() {
        if (!TextUtils.isEmpty(head_img)) {
            return head_img;
        } else {
            return R.mipmap.ic_default_avatar;
        }
    }

    public String getUserDescription() {
        return user_desc;
    }

    /**
     * Falls back from nick_name to user_name to uid, treating null and "" alike. Example:
     * nick_name "" and user_name "li" return "li".
     */
    public String getUserName() {
        if (!TextUtils.isEmpty(nick_name))
            return nick_name;
        if (!TextUtils.isEmpty(user_name))
            return user_name;
        return uid;
    }

    public String user_desc;
}
