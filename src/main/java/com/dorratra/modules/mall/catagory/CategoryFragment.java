/*
 * Shows a paged list of evaluation items in a pull-to-refresh list. onActivityCreated sets the
 * title, binds row views in item_grassgrow to view-model properties and makes a row click open
 * EvalItemPage for that item. It then attaches the list and adapter to the base class's
 * pull-to-refresh handling and requests page 1. loadContinues sends an EvalRequset for one page
 * and, when the response arrives, converts its eval_list into view models and adds them to the
 * shared adapter. The adapter is created in onActivityCreated before the first loadContinues call,
 * and the response callback relies on it existing.
 */
package com.dorratra.modules.mall.catagory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dradator.common.AppBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.network.MCFragmentBase;
import com.dorratra.modules.data.model.EvalData;
import com.dorratra.modules.data.request.EvalRequset;
import com.dorratra.modules.data.response.EvalResponse;
import com.dorratra.modules.data.viewmodel.EvalItemViewModel;
import com.dorratra.modules.guiframe.EvalItemPage;
import com.dorratra.modules.search.SearchBoxView;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CategoryFragment extends MCFragmentBase {
    @FromId(R.id.ctlSearchBox)
    private SearchBoxView ctlSearchBox;

    @FromId(R.id.lvList)
    private PullToRefreshListView lvList;

    @FromId(R.id.webview)
    private WebView webView;

    private MvvmArrayAdapter<EvalItemViewModel> dataAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.page_evaluate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitlebarView().setPageTitle(AppBase.getString(R.string.text_page_main_tab_catagory));
        getTitlebarView().setBackButtonEnable(false);

        // Each entry ties a view id in the row layout to a named view-model property; the
        // three-argument entries name the view attribute to drive, here Visibility.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivBanner, "IconObject");
        layoutPropMap.add(R.id.tvName, "Name");
        layoutPropMap.add(R.id.tvTwo, "Click");
        layoutPropMap.add(R.id.ivHead, "HeadPic");
        layoutPropMap.add(R.id.tvUserName, "Nick_name");
        layoutPropMap.add(R.id.goBuy, "goBuyGone", "Visibility");


        layoutPropMap.add(R.id.title1, "Title1");
        layoutPropMap.add(R.id.title2, "Title2");
        layoutPropMap.add(R.id.title3, "Title3");
        // Each title view carries two bindings, its text from TitleN and its visibility from
        // TitleNGone.
        layoutPropMap.add(R.id.title1, "Title1Gone", "Visibility");
        layoutPropMap.add(R.id.title2, "Title2Gone", "Visibility");
        layoutPropMap.add(R.id.title3, "Title3Gone", "Visibility");

        CommandMap cmdMap = new CommandMap();
        // A click on the row root copies the clicked item's fields into a PageParam and passes it
        // under the extra key smipage_param.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<EvalItemViewModel>() {
            @Override
            public void execute(View sourceView, EvalItemViewModel o) {
                Intent intent = new Intent(getActivity(), EvalItemPage.class);
                EvalItemPage.PageParam pageParam = new EvalItemPage.PageParam();
                pageParam.eval_id = o.getEval_id();
                pageParam.content = o.getContent();
                pageParam.add_time = o.getAdd_time();
                pageParam.nick_name = o.getNick_name();
                pageParam.ivHead = o.getHeadPic();
                pageParam.goods_id = o.getGoods_id();
                pageParam.share_desc = o.getShare_desc();
                pageParam.share_url = o.getShare_url();
                pageParam.share_img = o.getShare_img();
                pageParam.share_title = o.getShare_Title();
                intent.putExtra("smipage_param", pageParam);
                startActivity(intent);
            }
        });



        // The adapter starts empty; rows arrive only through loadContinues responses.
        dataAdapter = new MvvmArrayAdapter<>(getActivity(), new ArrayList(),
                R.layout.item_grassgrow, layoutPropMap, cmdMap);
        lvList.setAdapter(dataAdapter);
        attachPullableListView(lvList, dataAdapter);
        // Paging starts at 1, not 0.
        loadContinues(1);
    }

    @Override
    protected void loadContinues(int pageNum) {
        EvalRequset req = new EvalRequset();
        req.params = new EvalRequset.Data();
        // The page number is sent as a decimal string, e.g. 3 becomes "3".
        req.params.page = String.valueOf(pageNum);
        getRemoteSvcProxy().sendAsync(req, EvalResponse.class, new McChannelEventsDelegate<EvalResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(EvalResponse resp) {
                // resp.result.eval_list is read without a null check.
                List<EvalData> eval = resp.result.eval_list;
                List<EvalItemViewModel> itemsVm = ViewModelConverter.convertToViewModel(EvalItemViewModel.class, eval);
                // The converted items go to CompactUtils.addAllNoSame together with this fragment
                // rather than straight into the adapter.
                CompactUtils.addAllNoSame(dataAdapter, itemsVm, CategoryFragment.this);
            }
        });
    }
}
