/*
 * Defines the ("user", "profile") payload, which adds no fields to MCRequestData; only its
 * constructor pair distinguishes it.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class QueryUserInfoRequest extends MCRequestBase<QueryUserInfoRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("user", "profile");
        }
    }
}
