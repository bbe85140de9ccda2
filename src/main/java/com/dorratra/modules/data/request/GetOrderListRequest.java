/*
 * Defines the ("order", "get_list") payload, selecting by an integer type that stays 0 unless set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class GetOrderListRequest extends MCRequestBase<GetOrderListRequest.Data> {

    public static class Data extends MCRequestData {

        public int type;

        public Data() {
            super("order", "get_list");
        }
    }
}
