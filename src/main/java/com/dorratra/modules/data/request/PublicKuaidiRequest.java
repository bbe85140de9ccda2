/*
 * Defines the ("public", "kuaidi") payload, whose only field is the order_id string for the caller
 * to set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class PublicKuaidiRequest extends MCRequestBase<PublicKuaidiRequest.Data> {

    public static class Data extends MCRequestData {

        public String order_id;

        public Data() {
            super("public", "kuaidi");
        }
    }
}
