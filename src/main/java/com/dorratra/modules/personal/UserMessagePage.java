/*
 * Shows a paged list of user messages fetched from a remote service. onCreate binds each row's
 * views to view-model properties and sends a row click to onClickSuggestion. It then attaches the
 * adapter to a pull-to-refresh list and starts the first load. Each loadContinues call requests
 * one page and appends the converted items to the shared adapter. A data-empty reply goes to
 * onNoMoreDataLoaded instead, which shows the empty placeholder if nothing was loaded and a toast
 * otherwise.
 */
package com.dorratra.modules.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.base.hybird.SimpleWebHostPage;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.model.UserMessageItemData;
import com.dorratra.modules.data.request.UserMessageRequest;
import com.dorratra.modules.data.response.UserMessageResponse;
import com.dorratra.modules.data.viewmodel.UserMessageItemViewModel;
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

public class UserMessagePage extends MCActivityBase {

    @FromId(R.id.lvList)
    private PullToRefreshListView lvList;

    @FromId(R.id.ivEmptyHolder)
    private View ivEmptyHolder;

    private MvvmArrayAdapter<UserMessageItemViewModel> dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_usermessage);

        setPageTitle(R.string.text_title_usermessage);

        // Each entry pairs a view id in item_usermessage with the view-model property that fills
        // it, so tvTitle shows Title and ivThumb shows ThumbObject.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.tvTitle, "Title");
        layoutPropMap.add(R.id.tvContent, "Content");
        layoutPropMap.add(R.id.tvDate, "Date");
        layoutPropMap.add(R.id.ivThumb, "ThumbObject");


        CommandMap cmdMap = new CommandMap();
        // The click is bound on the row's root layout, so a tap anywhere on the row hands that
        // row's view model to onClickSuggestion.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<UserMessageItemViewModel>() {
            @Override
            public void execute(View view, UserMessageItemViewModel o) {
                onClickSuggestion(o);
            }
        });

        dataAdapter = new MvvmArrayAdapter<UserMessageItemViewModel>(this, new ArrayList<UserMessageItemViewModel>(),
                R.layout.item_usermessage, layoutPropMap, cmdMap);

        lvList.setAdapter(dataAdapter);
        // dataAdapter must exist before the first load starts, because both onObjectRead and
        // onNoMoreDataLoaded read it when a reply arrives.
        attachPullableListView(lvList, dataAdapter);
        reloadPageList();
    }

    @Override
    protected void loadContinues(int pageNum) {

        UserMessageRequest req = new UserMessageRequest();

        req.params = new UserMessageRequest.Data();
        // The request carries only the page number, so pageNum alone decides which slice of
        // messages comes back.
        req.params.page = pageNum;

        getRemoteSvcProxy().sendAsync(req, UserMessageResponse.class,
                new McChannelEventsDelegate<UserMessageResponse>(getSmiPageComponmentProxy()) {

                    @Override
                    protected void onObjectRead(UserMessageResponse resp) {

                        List<UserMessageItemData> msgItemsData = resp.result;
                        // Replies are converted from data models to view models before reaching
                        // the adapter, whose rows bind by property name.
                        List<UserMessageItemViewModel> msgItemsVm = ViewModelConverter.convertToViewModel(UserMessageItemViewModel.class, msgItemsData);
                        CompactUtils.addAllNoSame(dataAdapter, msgItemsVm, UserMessagePage.this);
                    }

                    @Override
                    protected boolean handleCustomBizError(UserMessageResponse data) {
                        // A data-empty code counts as handled and ends paging through
                        // onNoMoreDataLoaded. Every other code goes to the base handling, and its
                        // answer is returned unchanged.
                        boolean isHandled= true;
                        if (data.code == McResponseBase.CODE_DATAEMPTY) {
                            onNoMoreDataLoaded();
                        } else {
                            isHandled = super.handleCustomBizError(data);
                        }
                        return isHandled;
                    }
                });
    }

    @Override
    public void onNoMoreDataLoaded() {

        runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                // Example: an empty reply to the first request leaves the count at 0, so the
                // placeholder replaces the list. The same reply after 20 loaded messages keeps the
                // list and only shows the no-more toast.
                if (dataAdapter.getCount() == 0) {
                    ivEmptyHolder.setVisibility(View.VISIBLE);
                    lvList.setVisibility(View.GONE);
                } else {
                    MessageNotifyToolkit.showToast(UserMessagePage.this, R.string.text_tip_list_nomore);
                }
            }
        });
    }

    private void onClickSuggestion(UserMessageItemViewModel o) {

        // Topic messages open in SimpleWebHostPage, which gets the address through the page_url
        // extra. Any other message opens the goods detail page for its goods view model.
        if (o.isTypeOfTopic()) {

            Intent intent = new Intent(this, SimpleWebHostPage.class);
            intent.putExtra("page_url", o.getPageUrl());
            startActivity(intent);
        } else {

            NavigationToolkit.toGoodDetailPage(this, o.getGoodItemViewModel());
        }
    }
}
