/*
 * Defines the ("goods", "get_info") payload, whose only field is the string id for the caller to
 * set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class GoodDetailRequest extends MCRequestBase<GoodDetailRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("goods", "get_info");
        }
    }
}
