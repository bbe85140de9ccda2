/*
 * Defines an ("order", "callback") payload with an integer pay_id and string trade_sn,
 * trade_status and order_id, matching FetchPayResultRequest field for field.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class QueryPayResultRequest extends MCRequestBase<QueryPayResultRequest.Data> {

    public static class Data extends MCRequestData {

        public int pay_id;
        public String trade_sn;
        public String trade_status;
        public String order_id;

        public Data() {
            super("order", "callback");
        }
    }
}
