/*
 * Defines a payload with no fields of its own, passing "category" and an empty second string to
 * the MCRequestData constructor.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class CatagoryRequest extends MCRequestBase<CatagoryRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("category", "");
        }
    }
}
