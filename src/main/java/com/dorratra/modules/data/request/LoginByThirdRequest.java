/*
 * Defines a ("user", "login") payload for the caller to fill with nick_name, head_img and openid
 * strings plus integer open_type and login_type; LoginRequest uses the same pair with other
 * fields.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class LoginByThirdRequest extends MCRequestBase<LoginByThirdRequest.LoginData> {

    public static class LoginData extends MCRequestData {

        public String nick_name;
        public String head_img;
        public String openid;
        public int open_type;
        public int login_type;

        public LoginData() {
            super("user", "login");
        }
    }
}
