/*
 * Defines the ("booking", "buy") payload, whose one field goods_id is set by the caller before
 * use.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class PreparePreSaleRequest extends MCRequestBase<PreparePreSaleRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;

        public Data() {
            super("booking", "buy");
        }
    }
}
