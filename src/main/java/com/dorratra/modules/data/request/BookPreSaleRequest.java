/*
 * Defines the ("booking", "submit") payload, carrying goods_id, the spe string and an integer
 * number, the same three fields the add-to-cart payload uses.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class BookPreSaleRequest extends MCRequestBase<BookPreSaleRequest.Data> {

    public static class Data extends MCRequestData {
        public String goods_id;
        public String spe;
        public int number;

        public Data() {
            super("booking", "submit");
        }
    }
}
