/*
 * Shows the user's liked goods in a two-column pull-to-refresh grid. onCreate ties the grid and
 * its adapter to the base page's paging through attachPullableListView and reloadPageList.
 * loadContinues, the base page's hook, fetches one page by number and adds the converted view
 * models to the grid. An empty-data answer tells the base page that no more pages exist; other
 * errors go on to McChannelEventsDelegate.
 */
package com.dorratra.modules.personal;

import android.os.Bundle;
import android.view.View;

import com.dorratra.modules.base.AgreeDisagreeToolkit;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.request.FetchLikesGoodRequest;
import com.dorratra.modules.data.response.GoodListResponse;
import com.dorratra.modules.data.viewmodel.GoodItemViewModel;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods the user liked, in a grid as the goods list shows goods.
 */
public class LikesGoodPage extends MCActivityBase {

    @FromId(R.id.gvGrid)
    private PullToRefreshGridView gvGrid;

    private MvvmArrayAdapter<GoodItemViewModel> dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_likesgood);
        setPageTitle("我的喜欢");

        // Besides the good's own fields, each cell also binds the Avatar and Name properties.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivAvatar, "Avatar");
        layoutPropMap.add(R.id.ivName, "Name");
        layoutPropMap.add(R.id.ivBanner, "Banner");
        layoutPropMap.add(R.id.ivGoodName, "GoodName");
        layoutPropMap.add(R.id.ivAgreeOrDisagree, "AgreeOrDisagreeIcon");
        layoutPropMap.add(R.id.tvPrice, "PriceStr");

        CommandMap cmdMap = new CommandMap();
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<GoodItemViewModel>() {
            @Override
            public void execute(View view, GoodItemViewModel item) {
                NavigationToolkit.toGoodDetailPage(LikesGoodPage.this, item);
            }
        });
        // The command map is handed over before the adapter is built, so whatever
        // AgreeDisagreeToolkit registers is in place when cells bind.
        AgreeDisagreeToolkit.process(getSmiPageComponmentProxy(), cmdMap);

        dataAdapter = new MvvmArrayAdapter<GoodItemViewModel>(this, new ArrayList<GoodItemViewModel>(),
                R.layout.item_goodview, layoutPropMap, cmdMap);
        gvGrid.setAdapter(dataAdapter);
        // The column count is set on the inner GridView, which the pull-to-refresh wrapper exposes
        // as its refreshable view.
        gvGrid.getRefreshableView().setNumColumns(2);

        attachPullableListView(gvGrid, dataAdapter);
        reloadPageList();
    }

    @Override
    protected void loadContinues(int pageNum) {
        FetchLikesGoodRequest req = new FetchLikesGoodRequest();
        req.params = new FetchLikesGoodRequest.Data();
        // The page number comes from the base page's paging, not from this class.
        req.params.page = pageNum;
        getRemoteSvcProxy().sendAsync(req, GoodListResponse.class, new McChannelEventsDelegate<GoodListResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(GoodListResponse data) {
                List<GoodItemViewModel> itemsVm = ViewModelConverter.convertToViewModel(GoodItemViewModel.class, data.result);
                // The new items go through CompactUtils.addAllNoSame with this page passed along,
                // rather than straight into the adapter.
                CompactUtils.addAllNoSame(dataAdapter, itemsVm, LikesGoodPage.this);
            }

            @Override
            protected boolean handleCustomBizError(GoodListResponse data) {
                // CODE_DATAEMPTY means the requested page has nothing, so it is treated as the end
                // of the list; returning true marks the error as handled.
                if (data.code == McResponseBase.CODE_DATAEMPTY) {
                    onNoMoreDataLoaded();
                    return true;
                }
                // Any other code, including an invalid session, falls through to
                // McChannelEventsDelegate's handling.
                return super.handleCustomBizError(data);
            }
        });
    }
}
