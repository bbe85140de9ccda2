/*
 * Defines the ("public", "region") payload, whose one integer field parent_id is 0 unless the
 * caller sets it.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class FetchRegionRequest extends MCRequestBase<FetchRegionRequest.Data> {

    public static class Data extends MCRequestData {

        public int parent_id;

        public Data() {
            super("public", "region");
        }
    }
}
