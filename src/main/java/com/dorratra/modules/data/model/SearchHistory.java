/*
 * Holds a search keyword and a flag saying whether it came from history, which picks the icon.
 */
package com.dorratra.modules.data.model;

import com.dorratra.store.R;
import com.beldarel.smi.data.SMIModelBase;

public class SearchHistory extends SMIModelBase {
    public String keyword;
    public boolean isSearchHistory;


    public Object getIcon() {
        if (this.isSearchHistory) {
            return  R.mipmap.ic_search_history;
        }
        return R.mipmap.ic_search_result;
    }
}
