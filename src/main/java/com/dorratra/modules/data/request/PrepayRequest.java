/*
 * Defines the ("order", "done") payload. It holds goods_id, spe and an integer number, invoice
 * type and content, an integer shipping_type alongside a float shipping_fee, and address_id.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class PrepayRequest extends MCRequestBase<PrepayRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;
        public String spe;
        public int number;
        public int invoice_type;
        public int shipping_type;
        public float shipping_fee;
        public String invoice_content;
        public String address_id;

        public Data() {
            super("order", "done");
        }
    }
}
