/*
 * Keeps past searches newest first and creates the list lazily on the first add or read.
 */
package com.dorratra.modules.data.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryRecord {
    private List<SearchHistory> searchHistories;

    /**
     * Removes the first entry with the same keyword, then inserts newTarget at index 0 marked as
     * history; e.g. adding "tea" to [coffee, tea] gives [tea, coffee]. A stored entry with a null
     * keyword makes equals throw.
     */
    public void add(SearchHistory newTarget) {
        if (this.searchHistories == null) {
            this.searchHistories = new ArrayList<>();
        }

        for (Iterator<SearchHistory> iter = searchHistories.iterator(); iter.hasNext(); ) {
            SearchHistory localTarget = iter.next();
            if (localTarget.keyword.equals(newTarget.keyword)) {
                iter.remove();
                break;
            }
        }
        newTarget.isSearchHistory = true;
        this.searchHistories.add(0, newTarget);

    }

    public void clear() {
        if (this.searchHistories != null) {
            this.searchHistories.clear();
        }
    }

    /**
     * Returns the live list, so changes made by the caller change this record.
     */
    public List<SearchHistory> getSearchHistories() {
        if (this.searchHistories == null) {
            this.searchHistories = new ArrayList<>();
        }
        return searchHistories;
    }
}
