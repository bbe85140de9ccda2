package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

/**
 * Fetches one page of the comment list for a single goods_id.
 */
public class CommentsRequest extends MCRequestBase<CommentsRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;
        public int page;

        public Data() {
            super("comment", "get_list");
        }
    }
}
