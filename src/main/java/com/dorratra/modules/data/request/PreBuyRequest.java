/*
 * Defines the ("order", "buy") payload; goods_id is declared after the constructor, which leaves
 * its default of null unchanged.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class PreBuyRequest extends MCRequestBase<PreBuyRequest.Data> {

    public static class Data extends MCRequestData {
        public Data() {
            super("order", "buy");
        }

        public String goods_id;
    }
}
