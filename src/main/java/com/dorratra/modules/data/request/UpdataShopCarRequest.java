/*
 * Defines the ("flow", "update_cart") payload, whose one field is a message string for the caller
 * to set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class UpdataShopCarRequest extends MCRequestBase<UpdataShopCarRequest.Data> {

    public static class Data extends MCRequestData {

        public String message;

        public Data() {
            super("flow", "update_cart");
        }
    }
}
