/*
 * Shows the main suggestion feed as a pull-to-refresh list and lets the user filter it by a tag
 * chosen from a title-bar popup. Tags are read from saved user info at start. Picking one turns
 * its 1-based position into a type string, stores it with setTypeNum and calls loadContinuesBy,
 * whose response clears the list adapter and refills it with converted view models, while
 * loadContinues adds to the current list without clearing it. While scrolling, the date fields of
 * the first visible item are bound into a floating header, which is hidden during a pull from the
 * top. Tapping a row opens a topic page, a web page or a goods detail page, depending on the
 * item's kind.
 */
package com.dorratra.modules.mall.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.hybird.SimpleWebHostPage;
import com.dorratra.modules.base.network.MCFragmentBase;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.model.ShippingData;
import com.dorratra.modules.data.model.SuggestionItemData;
import com.dorratra.modules.data.request.SuggestionRequest;
import com.dorratra.modules.data.response.MainSuggestionResponse;
import com.dorratra.modules.data.viewmodel.SuggestionItemViewModel;
import com.dorratra.modules.guiframe.MyPopWindow;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestionFragment extends MCFragmentBase {
    @FromId(R.id.lvList)
    private PullToRefreshListView lvList;
    @FromId(R.id.areaFloatHeader)
    private View areaFloatHeader;
    @FromId(R.id.firstHeader)
    private View firstHeader;
    @FromId(R.id.ctlHead)
    private RelativeLayout ctlHead;
    /**
     * Backs lvList. Both load methods write into it, and the scroll listener reads its items by
     * position to fill the floating header.
     */
    private MvvmArrayAdapter<SuggestionItemViewModel> dataAdapter;
    String[] tag = new String[1000];
    /**
     * Tag names in stored order, tags1 first; MyAdapter reads it by position, and it holds the
     * same strings as items.
     */
    List<String> tagList = new ArrayList<>();
    private Button button;
    private List<Button> buttonList;
    @FromId(R.id.popWindow)
    private LinearLayout popWindow;
    /**
     * Selected tag as a 1-based decimal string, so the third tag gives "3"; set by both popup
     * paths and by setType.
     */
    private String typeSelect;
    @FromId(R.id.selectNum)
    private TextView selectNum;
    @FromId(R.id.btnItemPop)
    private TextView btnItemPop;
    private MyPopWindow myPopWindow;
    /**
     * Same tags as tagList in array form, sized from the stored count and handed to MyPopWindow;
     * it stays null when no count is stored.
     */
    String[] items;
    @FromId(R.id.poplist)
    private ListView listView;
    @FromId(R.id.btnLayout)
    private LinearLayout btnLayout;
    /**
     * Inflated popup layout whose poplist is driven by MyAdapter; a tap on a tag row sets it to
     * GONE if it is visible.
     */
    private View popupWindow_view;
    private String currentType ;

    @Override
    protected int getLayoutResId() {
        return R.layout.page_mainsuggestion;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitlebarView().setTitleImage(R.mipmap.ic_title_slogon);
        getTitlebarView().setTitleImageOnClick(lvList);
        getTitlebarView().setBtnPopEnable(true);
        getTitlebarView().setBackButtonEnable(false);

        buttonList = new ArrayList<>();

        View popwindow = getTitlebarView().getBtnPopOnClick();
        // Inflated with no parent, so it is not attached to the page until something shows it.
        popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);

        LayoutPropertyMap floatHeadLayoutPropMap = new LayoutPropertyMap();
        floatHeadLayoutPropMap.add(R.id.tvMonth, "tvMonth");
        floatHeadLayoutPropMap.add(R.id.tvDay, "tvDay");
        floatHeadLayoutPropMap.add(R.id.tvYear, "tvYear");
        floatHeadLayoutPropMap.add(R.id.tvWeek, "tvWeek");

        // Re-points listView from the page's poplist to the list inside the inflated popup layout,
        // so MyAdapter feeds the popup's list.
        listView = (ListView) popupWindow_view.findViewById(R.id.poplist);
        // The stored count decides how many tag keys are read; with "3" the loop reads tags1,
        // tags2 and tags3 into both tagList and items.
        String tagSize = UserUtils.getUserInfo("good_tags_size");
        if(!tagSize.equals("")){
            int tags_size = Integer.parseInt(tagSize);
            items =  new String[Integer.parseInt(tagSize)];
            for (int j = 0; j < tags_size; j++) {
                // Stored keys are 1-based, so index j reads key "tags" + (j+1).
                int ta = j+1;
                String tag = UserUtils.getUserInfo("tags"+ta);
                tagList.add(tag);
                items[j] = tag;
            }
        }
        // Created after the loop so getCount already sees the loaded tags.
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);

        LinearLayout layout1 = (LinearLayout) popupWindow_view.findViewById(R.id.popWindow);

        final ImageView btnPop = (ImageView)
                (popwindow).findViewById(R.id.btnPop);
        btnPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the popup only exists when tags were saved
                if (myPopWindow != null) {
                    myPopWindow.showAsDropDown(v);
                }
            }
        });


            // The popup is only created when a tag count is stored, which is why the btnPop
            // listener checks myPopWindow for null.
            if(!tagSize.equals("")){
                myPopWindow = new MyPopWindow(getActivity());
                myPopWindow.changeData(Arrays.asList(items));
            myPopWindow.setOnPopupWindowClickListener(new MyPopWindow.OnPopupWindowClickListener()
            {
                @Override
                public void onPopupWindowItemClick( int position)
                {
                    // Positions are 0-based and types 1-based: tapping the first tag (position 0)
                    // requests type "1".
                    typeSelect = ""+(position+1);
                    setTypeNum(typeSelect);
                    loadContinuesBy(1, typeSelect);
                }
            });
        }


        // Maps row view ids to SuggestionItemViewModel property names; the two-argument form binds
        // the view's main value, and the three-argument form binds a named view attribute.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivBanner, "BannerBitmap");

        layoutPropMap.add(R.id.like_number, "Likes");
        // Visibility bindings let the view model hide parts of a row per item, such as the day
        // header or an empty title line.
        layoutPropMap.add(R.id.head_view, "headViewGone","Visibility");
        layoutPropMap.add(R.id.areaCalendarHeadWrapper, "areaCalendarHeadWrapperGone","Visibility");
        layoutPropMap.add(R.id.firstHeader, "DayHeaderVisibility");
        layoutPropMap.add(R.id.tvMonth, "tvMonth");
        layoutPropMap.add(R.id.tvDay, "tvDay");
        layoutPropMap.add(R.id.tvYear, "tvYear");
        layoutPropMap.add(R.id.tvWeek, "tvWeek");

        layoutPropMap.add(R.id.title1, "Title1");
        // One view can be bound twice, once for its text and once for its visibility, so a title
        // can be filled and hidden independently.
        layoutPropMap.add(R.id.title1, "Title1Gone","Visibility");

        layoutPropMap.add(R.id.title2, "Title2");
        layoutPropMap.add(R.id.title2, "Title2Gone","Visibility");

        layoutPropMap.add(R.id.title3, "Title3");
        layoutPropMap.add(R.id.title3, "Title3Gone","Visibility");

        layoutPropMap.add(R.id.ivLike, "ivLike", "Visibility");
        layoutPropMap.add(R.id.like_number, "like_number", "Visibility");



        // Banner width and height come from the view model, so each row's image is sized per item.
        layoutPropMap.add(R.id.ivBanner, "ImageWidth","Width");
        layoutPropMap.add(R.id.ivBanner, "ImageHeight","Height");

        CommandMap cmdMap = new CommandMap();
        // A tap anywhere on a row's root layout hands that row's view model to onClickSuggestion.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<SuggestionItemViewModel>() {
            @Override
            public void execute(View view, SuggestionItemViewModel o) {
                onClickSuggestion(o);
            }
        });

        // Starts empty; rows only appear once a load callback adds converted items.
        dataAdapter = new MvvmArrayAdapter<SuggestionItemViewModel>(getActivity(), new ArrayList<SuggestionItemViewModel>()
                , R.layout.item_suggestionmain, layoutPropMap, cmdMap);

        lvList.setAdapter(dataAdapter);
        // Reacts only to pulls from the top: the floating date header is hidden while the pull is
        // in any state other than RESET and shown again once it resets.
        lvList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (state != PullToRefreshBase.State.RESET) {
                        areaFloatHeader.setVisibility(View.INVISIBLE);
                    } else {
                        areaFloatHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards getItem against a position past the loaded data, for example while the
                // adapter is still empty before the first response.
                if (dataAdapter.getCount() > firstVisibleItem) {
                    SuggestionItemViewModel firstPosItemData = dataAdapter.getItem(firstVisibleItem);
                    // Copies only the date fields of the first visible row into firstHeader, so
                    // the floating header shows the day of the row at the top.
                    VMBinder.getDefault().bindFlatView(firstHeader, firstPosItemData, floatHeadLayoutPropMap);
                }
            }

        });

        if(getTypeNum()==null){
            currentType = "1";
        }
        currentType = getTypeNum();
       // Hands the list, adapter and current type to the base class, then asks it to reload the
       // list for that type.
       attachPullableListView(lvList, dataAdapter,currentType);
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
       reloadPageListBy( currentType);
    }




    /**
     * Picks the target from the item's kind: topics open StoreTopicPage, category items open their
     * topic URL in a web page, and everything else opens the goods detail page.
     */
    private void onClickSuggestion(SuggestionItemViewModel o) {
        if (o.isTopic()) {
            Intent intent = new Intent(getActivity(), StoreTopicPage.class);


            StoreTopicPage.PageParam pageParam = new StoreTopicPage.PageParam();
            pageParam.id = o.getId();
            pageParam.title = o.getName();
            pageParam.suggestobj = o;
            Bundle mBundle = new Bundle();
            // The banner is passed to the topic page as its string form under "bitmap", next to
            // the PageParam carried as "smipage_param".
            String url = o.getBannerBitmap().toString();
            mBundle.putString("bitmap", url);
            intent.putExtras(mBundle);
            intent.putExtra("smipage_param", pageParam);
            startActivity(intent);

        } else if(o.isTypeOfCatagory()){
            if (o.getTopicUrl().indexOf(("?app=1")) > 0) {
                AccountDataRepo acctRepo = new AccountDataRepo(this.getSmiPageComponmentProxy());
                AccountInfo accountInfo = acctRepo.getAccountInfo();
                try {
                    String uid = accountInfo.uid;
                }catch (Exception e){

                }

            } else {
                // Category items are opened by URL in the hybrid web host page.
                Intent intent = new Intent(getActivity(), SimpleWebHostPage.class);
                intent.putExtra("page_url", o.getTopicUrl());
                startActivity(intent);
            }
        } else {
            // Items that are neither topics nor categories are treated as goods.
            NavigationToolkit.toGoodDetailPage(this.getActivity(), o.getGoodItemViewModel());
        }
    }

    @Override
    protected void loadContinues(int pageNum) {
        // Before each request, the open_shipping value of a newly built ShippingData is saved to
        // user info.
        ShippingData data = new ShippingData();
        UserUtils.saveUserInfo("open_shipping", "" + data.open_shipping);
        final SuggestionRequest req = new SuggestionRequest();
        req.params = new SuggestionRequest.Data();
        this.getRemoteSvcProxy().sendAsync(req, MainSuggestionResponse.class, new McChannelEventsDelegate<MainSuggestionResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(MainSuggestionResponse resp) {
                // The response is flattened into one item list, and each item is converted to a
                // row view model.
                List<SuggestionItemData> suggestions = resp.flatSuggestionItems();
                List<SuggestionItemViewModel> itemsVm = ViewModelConverter.convertToViewModel(SuggestionItemViewModel.class, suggestions);

                // Adds to the current rows without clearing them.
                CompactUtils.addAllNoSame(dataAdapter, itemsVm, SuggestionFragment.this);
            }
        });

    }

    @Override
    protected void loadContinuesBy(int pageNum, final String type) {
        ShippingData data = new ShippingData();
        UserUtils.saveUserInfo("open_shipping", "" + data.open_shipping);
        final SuggestionRequest req = new SuggestionRequest();
        req.params = new SuggestionRequest.Data();
        req.params.type = type;
        this.getRemoteSvcProxy().sendAsync(req, MainSuggestionResponse.class, new McChannelEventsDelegate<MainSuggestionResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(MainSuggestionResponse resp) {
                // Clearing happens inside the callback, so the old rows stay on screen until the
                // new type's response arrives, and then they are replaced rather than merged.
                dataAdapter.clear();
                List<SuggestionItemData> suggestions = resp.flatSuggestionItems();
                List<SuggestionItemViewModel> itemsVm = ViewModelConverter.convertToViewModel(SuggestionItemViewModel.class, suggestions);
                CompactUtils.addAllNoSame(dataAdapter, itemsVm, SuggestionFragment.this);
            }
        });
    }

    /**
     * Feeds the tag list inside the popup view, one TextView row per entry of tagList.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int position) {
            return tagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView[] btnItemPop = new TextView[tagList.size()];
            View view;
            // A recycled row is reused only if it carries a Tag holder; otherwise a fresh row is
            // inflated.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                Tag tag = (Tag) view.getTag();
                btnItemPop[0] = tag.btnItemPop;
            } else {
                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_popwindowlist, null);
                btnItemPop[0] = (TextView) layout.findViewById(R.id.btnItemPop);
                view = layout;
                Tag tag = new Tag(btnItemPop[0]);
                view.setTag(tag);
                // The click listener is attached once, when the row is inflated, and stays with
                // the row when it is recycled.
                btnItemPop[0].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row's position is read from the tag that getView sets, since a
                        // recycled row shows another tag than the one it was made for.
                        typeSelect = ""+((Integer) v.getTag()+1);
                        setTypeNum(typeSelect);
                        if(popupWindow_view.getVisibility()==View.VISIBLE){
                            popupWindow_view.setVisibility(View.GONE);
                        }
                        loadContinuesBy(1, typeSelect);
                    }
                });
            }
            String c = tagList.get(position);
            btnItemPop[0].setText(c);
            // Refreshed on every bind, so the shared click listener always reads the position of
            // the tag the row currently shows. This Integer tag is on the TextView, while the Tag
            // holder is on the row view.
            btnItemPop[0].setTag(position);
            return view;
        }
    }

    /**
     * Holder kept as the row's view tag, so a recycled row gives back its TextView without another
     * findViewById.
     */
    private class Tag {
        TextView btnItemPop;

        public Tag(TextView btnItemPop) {
            this.btnItemPop = btnItemPop;
        }
    }

    // 焦点
    public boolean getFocus(TextView btnItemPop) {
        // Makes the view focusable and returns true; outFocus does the reverse and returns false.
        btnItemPop.setFocusable(true);
        return true;
    }

    public boolean outFocus(TextView btnItemPop) {
        btnItemPop.setFocusable(false);
        return false;
    }

    /**
     * Writes the same field that the popup clicks set, but does not call setTypeNum or reload the
     * list.
     */
    public void setType(String type) {
        this.typeSelect = type;
    }

    public String getType() {
        return this.typeSelect;
    }
}
