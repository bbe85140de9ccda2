/*
 * Typed response whose result holds one page of EvalData entries in eval_list, alongside the Pages
 * object that goes with that list.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.EvalData;
import com.dorratra.modules.data.model.Pages;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class EvalResponse extends McResponseBase<EvalResponse.Data> {
    public static class Data extends SMIModelBase{
        public List<EvalData> eval_list;
        public Pages pages;
    }
}
