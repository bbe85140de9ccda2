/*
 * Defines the ("search", "rank") payload, which declares no fields beyond those inherited from
 * MCRequestData.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class SearchRankRequest extends MCRequestBase<SearchRankRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("search", "rank");
        }
    }
}
