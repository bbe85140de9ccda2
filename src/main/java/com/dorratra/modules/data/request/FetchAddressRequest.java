/*
 * Defines the ("user", "get_address_list") payload, whose one field is the mobile string for the
 * caller to set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class FetchAddressRequest extends MCRequestBase<FetchAddressRequest.Data> {

    public static class Data extends MCRequestData {
        public String mobile;

        public Data() {
            super("user", "get_address_list");
        }
    }
}
