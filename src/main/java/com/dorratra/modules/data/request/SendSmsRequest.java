/*
 * Defines the ("public", "send_msm") payload with a mobile string and a flag. The flag starts as
 * "register", and alterToForgetMode sets it to "forget" while the constructor pair stays the same.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class SendSmsRequest extends MCRequestBase<SendSmsRequest.Data> {

    public static class Data extends MCRequestData {

        public String flag = "register";
        public String mobile;

        public Data() {
            super("public", "send_msm");
        }

        public void alterToForgetMode() {
            flag = "forget";
        }
    }
}
