/*
 * Declares the payload for the ("Eval", "add_click_number") pair: a Data object whose constructor
 * fixes that pair and leaves eval_id for the caller to fill.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class AddClickNumRequest extends MCRequestBase<AddClickNumRequest.Data> {

    public static class Data extends MCRequestData {
        public String eval_id;
        public Data() {
            super("Eval", "add_click_number");
        }
    }
}
