/*
 * Defines a payload for the ("goods", "like") pair keyed by id, which can be switched to "unlike"
 * after construction.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class AgreeRequest extends MCRequestBase<AgreeRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("goods", "like");
        }

        /**
         * Only the inherited method field is overwritten; id and the first constructor string stay
         * untouched.
         */
        public void alterToUnlike() {
            method = "unlike";
        }
    }
}
