/*
 * Defines the ("order", "cancel") payload, whose only field is the string id that the caller sets
 * before use.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class CancelOrderRequest extends MCRequestBase<CancelOrderRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("order", "cancel");
        }
    }
}
