/*
 * Typed response whose result Data holds a searchlist of RankData view models, deserialized
 * directly into the viewmodel type.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.viewmodel.RankData;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class SearchRankResponse extends McResponseBase<SearchRankResponse.Data> {
    public static class Data extends SMIModelBase {
        public List<RankData> searchlist;
    }
}
