/*
 * Defines the ("order", "get_info") payload, carrying only the string id set by the caller.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class OrderDetailRequest extends MCRequestBase<OrderDetailRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("order", "get_info");
        }
    }
}
