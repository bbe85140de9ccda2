/*
 * Defines the ("order", "confirm_receive") payload, carrying only the string id that the caller
 * sets before use.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class ConfirmDeliveryRequest extends MCRequestBase<ConfirmDeliveryRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("order", "confirm_receive");
        }
    }
}
