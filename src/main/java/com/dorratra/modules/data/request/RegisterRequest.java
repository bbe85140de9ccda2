/*
 * Defines the ("user", "register") payload of mobile, sms_code and password. alterToForgetMode
 * repoints it to ("user", "forget_password") through alterAction, so the same three fields serve
 * both actions.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class RegisterRequest extends MCRequestBase<RegisterRequest.RegisterData> {

    public static class RegisterData extends MCRequestData {

        public String mobile;
        public String sms_code;
        public String password;

        public RegisterData() {
            super("user", "register");
        }

        public void alterToForgetMode() {
            alterAction("user", "forget_password");
        }
    }
}
