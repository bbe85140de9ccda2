/*
 * Lets the user type a keyword or pick a stored one, then opens the goods list in search mode.
 * Past keywords live in a SearchHistoryRecord, loaded from storage under searchhistory_generic and
 * shown through the adapter. A new search, a history pick and clear-all each change that record
 * and save it back; clear-all also rebuilds the list. goSearchResult is the only way to the
 * results page, and it refuses an empty keyword with a tip dialog.
 */
package com.dorratra.modules.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dradator.common.Action;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.model.SearchHistory;
import com.dorratra.modules.data.model.SearchHistoryRecord;
import com.dorratra.modules.mall.suggestion.GoodsListPage;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;

import java.util.ArrayList;

public class SearchPage extends MCActivityBase {

    @FromId(R.id.ctlSearchBox)
    private SearchBoxView ctlSearchBox;

    @FromId(R.id.lvList)
    private ListView lvList;

    @FromId(R.id.btnClearAll)
    private View btnClearAll;

    private SearchHistoryRecord searchHistoryRecord;

    private MvvmArrayAdapter<SearchHistory> dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_search);

        {
            // The handler reads searchHistoryRecord, which is only assigned further down. This
            // works because it runs on a user submit, after onCreate has finished.
            ctlSearchBox.setSearchHandler(new Action<String>() {
                @Override
                public void execute(String inputValue) {

                    //-当前搜索记录
                    SearchHistory sh = new SearchHistory();
                    sh.keyword = inputValue;
                    // An empty keyword is refused below, so it is not kept in the history.
                    if (!TextUtils.isEmpty(inputValue)) {
                        searchHistoryRecord.add(sh);

                        //-持久化
                        getStorageProvider().save("searchhistory_generic", searchHistoryRecord);
                    }

                    //-跳转
                    goSearchResult(sh);
                }
            });

            ctlSearchBox.setOnSearchInputTextChangedHandler(new Action<String>() {
                @Override
                public void execute(String s) {
                    onSearchInputTextChanged(s);
                }
            });

            ctlSearchBox.setBackButtonEnable(true);
        }

        // A missing record resolves to null, so a fresh empty record is used. Either way the field
        // is non-null before any handler can run.
        searchHistoryRecord = getStorageProvider().resolve("searchhistory_generic", SearchHistoryRecord.class);

        if (searchHistoryRecord == null) {
            searchHistoryRecord = new SearchHistoryRecord();
        }

        // Each history row binds ivIcon to the entry's Icon and tvName to its keyword.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivIcon, "Icon");
        layoutPropMap.add(R.id.tvName, "keyword");

        CommandMap cmdMap = new CommandMap();
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<SearchHistory>() {

            @Override
            public void execute(View view, SearchHistory o) {
                // Picking a stored keyword opens the results first, then hands the entry to
                // searchHistoryRecord.add once more and saves the record.
                goSearchResult(o);
                searchHistoryRecord.add(o);

                getStorageProvider().save("searchhistory_generic", searchHistoryRecord);
            }
        });

        dataAdapter = new MvvmArrayAdapter<SearchHistory>(this, new ArrayList<SearchHistory>(), R.layout.item_searchhistory, layoutPropMap, cmdMap);

        lvList.setAdapter(dataAdapter);

        // This replaces the handler set above, since the search box keeps only one. Both forward
        // the text to onSearch with needIndicator false.
        ctlSearchBox.setOnSearchInputTextChangedHandler(new Action<String>() {
            @Override
            public void execute(String s) {

                onSearch(s, false);
            }
        });

        btnClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchHistoryRecord.clear();

                //-持久化
                getStorageProvider().save("searchhistory_generic", searchHistoryRecord);

                //-重置
                resetToHistoryData();
            }
        });

        resetToHistoryData();
    }

    private void onSearchInputTextChanged(String inputValue) {
        onSearch(inputValue, false);
    }

    private void resetToHistoryData() {
        // The adapter is emptied before the stored entries are added back, so repeated calls do
        // not stack copies. Clear-all relies on this to show an empty list.
        dataAdapter.clear();
        CompactUtils.addAll(dataAdapter, searchHistoryRecord.getSearchHistories());

        // The clear-all button is made visible on every reset, including right after the history
        // has been cleared.
        btnClearAll.setVisibility(View.VISIBLE);
    }

    private void onSearch(String inputValue, boolean needIndicator) {

    }

    private void goSearchResult(SearchHistory o) {

        // Example: a submit with nothing typed reaches here with an empty keyword and gets the tip
        // dialog. The keyword shoes opens GoodsListPage titled shoes.
        if (TextUtils.isEmpty(o.keyword)) {
            MessageNotifyToolkit.showTipDialog(this, R.string.text_search_tip_pleaseinput_right_keyword);
        } else {

            Intent intent = new Intent(this, GoodsListPage.class);

            GoodsListPage.PageParam pageParam = new GoodsListPage.PageParam();
            pageParam.title = o.keyword;
            pageParam.isSearch = 520;
            // The page parameter travels as the smipage_param extra, with the keyword as its
            // title.
            intent.putExtra("smipage_param", pageParam);
            startActivity(intent);
        }
    }
}
