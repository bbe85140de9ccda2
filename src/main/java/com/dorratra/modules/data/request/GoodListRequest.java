/*
 * Defines a payload passing "search" and an empty second string to MCRequestData, with category_id
 * and keywords strings for the caller to fill.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class GoodListRequest extends MCRequestBase<GoodListRequest.Data> {

    public static class Data extends MCRequestData {

        public String category_id;
        public String keywords;

        public Data() {
            super("search", "");
        }
    }
}
