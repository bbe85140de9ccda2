/*
 * Defines the ("public", "setting") payload, which declares no fields of its own beyond
 * MCRequestData.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class PublicSettingRequest extends MCRequestBase<PublicSettingRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("public", "setting");
        }
    }
}
