/*
 * Defines the ("Eval", "get_list") payload, with the paging values page and count held as strings,
 * not integers.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class EvalRequset extends MCRequestBase<EvalRequset.Data> {

    public static class Data extends MCRequestData {

        public String page;
        public String count;

        public Data() {
            super("Eval", "get_list");
        }
    }
}
