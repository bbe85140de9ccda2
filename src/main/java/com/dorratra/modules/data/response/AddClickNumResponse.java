/*
 * Typed response whose result is an empty Data model, so only inherited base fields carry content.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.beldarel.smi.data.SMIModelBase;

public class AddClickNumResponse extends McResponseBase<AddClickNumResponse.Data> {
    public static class Data extends SMIModelBase{
    }
}
