/*
 * Defines the ("topic", "index") payload with two strings, type and timeline, both null until the
 * caller sets them.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class SuggestionRequest extends MCRequestBase<SuggestionRequest.Data> {

    public static class Data extends MCRequestData {

        public String type;

        public String timeline;

        public Data() {
            super("topic", "index");
        }
    }
}
