/*
 * Defines the ("user", "msg_list") payload, which declares no fields beyond those inherited from
 * MCRequestData.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class UserMessageRequest extends MCRequestBase<UserMessageRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("user", "msg_list");
        }
    }
}
