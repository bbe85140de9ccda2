/*
 * Defines a ("brand", "get_info") payload with id plus page and count held as strings;
 * FetchBrandInfoRequest uses the same pair with id alone.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class BrandsRequest extends MCRequestBase<BrandsRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;
        public String page;
        public String count;

        public Data() {
            super("brand", "get_info");
        }
    }
}
