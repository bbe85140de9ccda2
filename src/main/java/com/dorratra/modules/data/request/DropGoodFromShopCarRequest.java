/*
 * Defines the ("flow", "drop_goods") payload, carrying a uid string and rec_id as a string array
 * rather than a list.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class DropGoodFromShopCarRequest extends MCRequestBase<DropGoodFromShopCarRequest.Data> {

    public static class Data extends MCRequestData {

        public String uid;
        public String[] rec_id;

        public Data() {
            super("flow", "drop_goods");
        }
    }
}
