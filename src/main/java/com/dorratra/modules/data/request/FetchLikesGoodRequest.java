/*
 * Defines the ("user", "get_like_goods") payload, which declares no fields beyond what
 * MCRequestData provides.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class FetchLikesGoodRequest extends MCRequestBase<FetchLikesGoodRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("user", "get_like_goods");
        }
    }
}
