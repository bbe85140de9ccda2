/*
 * Defines the ("order", "user_order_count") payload, carrying one integer parent_id that stays 0
 * until the caller sets it.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class FetchRedCountInfoRequest extends MCRequestBase<FetchRedCountInfoRequest.Data> {

    public static class Data extends MCRequestData {

        public int parent_id;

        public Data() {
            super("order", "user_order_count");
        }
    }
}
