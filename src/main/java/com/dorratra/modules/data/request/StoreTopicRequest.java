/*
 * Defines the ("topic", "info") payload, carrying only the string id that the caller sets before
 * use.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class StoreTopicRequest extends MCRequestBase<StoreTopicRequest.Data> {

    public static class Data extends MCRequestData {

        public String id;

        public Data() {
            super("topic", "info");
        }
    }
}
