/*
 * Defines the comment-adding payload. Data fixes the ("comment", "add") pair in its constructor
 * and exposes order_id, goods_id, content and an images list of strings as public fields for the
 * caller to set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

import java.util.List;

public class AddCommentRequest extends MCRequestBase<AddCommentRequest.Data> {

    public static class Data extends MCRequestData {

        public String order_id;
        public String goods_id;
        public List<String> images;
        public String content;

        public Data() {
            super("comment", "add");
        }
    }
}
