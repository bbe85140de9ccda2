/*
 * Defines the ("user", "add_suggest") payload, holding four string fields, email, qq, mobile and
 * content, all null until the caller sets them.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class FeedbackRequest extends MCRequestBase<FeedbackRequest.Data> {

    public static class Data extends MCRequestData {

        public String email;
        public String qq;
        public String mobile;
        public String content;

        public Data() {
            super("user", "add_suggest");
        }
    }
}
