/*
 * Defines a ("brand", "get_info") payload with only an id; BrandsRequest passes the same pair with
 * page and count too.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class FetchBrandInfoRequest extends MCRequestBase<FetchBrandInfoRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("brand", "get_info");
        }
    }
}
