/*
 * Defines the ("booking", "done") payload. Data gathers goods_id, spe and an integer number,
 * shipping type and fee as floats, address_id, invoice type and content, and an order_id into
 * public fields.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class BookFillAccountRequest extends MCRequestBase<BookFillAccountRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;
        public String spe;
        public int number;
        public float shipping_type;
        public float shipping_fee;
        public String address_id;
        public int invoice_type;
        public String invoice_content;
        public String order_id;

        public Data() {
            super("booking", "done");
        }
    }
}
