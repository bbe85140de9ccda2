package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

/**
 * Fetches the comment list for a single goods_id; no paging fields are carried.
 */
public class CommentsRequest extends MCRequestBase<CommentsRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;

        public Data() {
            super("comment", "get_list");
        }
    }
}
