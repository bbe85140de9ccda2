/*
 * Defines the ("user", "del_address") payload, whose one field address_id is set by the caller
 * before use.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class DeleteAddressRequest extends MCRequestBase<DeleteAddressRequest.Data> {

    public static class Data extends MCRequestData {

        public String address_id;

        public Data() {
            super("user", "del_address");
        }
    }

}
