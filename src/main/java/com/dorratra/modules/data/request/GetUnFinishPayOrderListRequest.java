/*
 * Defines the ("order", "need_booking_list") payload, which declares no fields beyond those
 * inherited from MCRequestData.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class GetUnFinishPayOrderListRequest extends MCRequestBase<GetUnFinishPayOrderListRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("order", "need_booking_list");
        }
    }
}
