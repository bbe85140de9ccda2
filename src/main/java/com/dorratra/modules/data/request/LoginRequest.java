/*
 * Defines a ("user", "login") payload holding mobile, password and an integer logintype, spelled
 * without the underscore that LoginByThirdRequest uses in login_type.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class LoginRequest extends MCRequestBase<LoginRequest.LoginData> {

    public static class LoginData extends MCRequestData {

        public String mobile;
        public String password;
        public int logintype;

        public LoginData() {
            super("user", "login");
        }
    }
}
