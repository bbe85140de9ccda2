/*
 * Defines the ("booking", "fill") payload, carrying goods_id and order_id strings for the caller
 * to set before use.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class PrepareFillAccountRequest extends MCRequestBase<PrepareFillAccountRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;
        public String order_id;

        public Data() {
            super("booking", "fill");
        }
    }
}
