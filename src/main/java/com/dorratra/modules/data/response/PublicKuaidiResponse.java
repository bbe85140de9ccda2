/*
 * Typed response whose result Data carries a single url string.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.beldarel.smi.data.SMIModelBase;

public class PublicKuaidiResponse extends McResponseBase<PublicKuaidiResponse.Data>{
    public static class Data extends SMIModelBase {
        public String url;
    }
}
