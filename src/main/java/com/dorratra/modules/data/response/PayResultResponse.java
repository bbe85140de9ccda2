/*
 * Typed response whose result is a list of PayResultData, with a check on the inherited message.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.PayResultData;

import java.util.List;

public class PayResultResponse extends McResponseBase<List<PayResultData>>{
    /**
     * True only when message equals "success" exactly, case included. A null message gives false.
     */
    public boolean hasPaySuccessful(){
        return "success".equals( message );
    }
}
