/*
 * Defines the ("public", "upload_image") payload, whose type_name defaults to "img", alongside a
 * request constructor that sets the inherited sa_has_attachment flag.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class UploadImageRequest extends MCRequestBase<UploadImageRequest.Data> {

    public static class Data extends MCRequestData {

        public String type_name = "img";

        public Data() {
            super("public", "upload_image");
        }
    }

    public UploadImageRequest() {
        super();
        // Set after super() so the flag is true on every instance built with this constructor.
        sa_has_attachment = true;
    }

}
