/*
 * Defines the ("flow", "submit_order") payload. It holds a goods_id string, break_v1 as a list of
 * Object arrays, address_id, integer shipping_type and invoice_type, and the invoice_content
 * string.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

import java.util.List;

public class MakeShopcartToOrderRequest extends MCRequestBase<MakeShopcartToOrderRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;
        public List<Object[]> break_v1;
        public String address_id;
        public int shipping_type;
        public int invoice_type;
        public String invoice_content;

        public Data() {
            super("flow", "submit_order");
        }
    }
}
