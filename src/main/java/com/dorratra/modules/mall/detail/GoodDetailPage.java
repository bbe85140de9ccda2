/*
 * Shows one product as a pull-to-refresh list under a header view, with two tabs. The left tab
 * shows a single web-view row bound to the page view model, and the right tab shows comments
 * loaded page by page. There are two copies of the tab bar: one inside the header and one laid
 * over the content area. Both share one handler, and scrolling decides which copy is visible, so
 * the bar looks pinned to the top. The detail response merges into the view model, rebinds the
 * header, then asks for brand info and sets up the pay bar from stock and presale state. The pay
 * bar leads to booking, presale booking, the unfinished-order list or the cart chooser, and the
 * chooser's result shows a tip.
 */
package com.dorratra.modules.mall.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.common.AppBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;
import com.dorratra.modules.base.AgreeDisagreeToolkit;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.ShareFacade;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.brand.BrandsDetailPage;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.basic.RoundImageView;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.BrandData;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.model.PrebuyData;
import com.dorratra.modules.data.model.PresaleFlowData;
import com.dorratra.modules.data.request.CommentsRequest;
import com.dorratra.modules.data.request.FetchBrandInfoRequest;
import com.dorratra.modules.data.request.GoodDetailRequest;
import com.dorratra.modules.data.request.PreBuyRequest;
import com.dorratra.modules.data.response.CommentsResponse;
import com.dorratra.modules.data.response.FetchBrandResponse;
import com.dorratra.modules.data.response.GoodDetailResponse;
import com.dorratra.modules.data.response.PrebuyResponse;
import com.dorratra.modules.data.viewmodel.GoodCommentViewModel;
import com.dorratra.modules.data.viewmodel.GoodDetailPageViewModel;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.modules.mall.order.UnFinishPayOrderListPage;
import com.dorratra.modules.mall.pay.GoodBookingPage;
import com.dorratra.modules.mall.pay.GoodPresaleBookingPage;
import com.dorratra.modules.mall.pay.ShopCarPage;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.smi.SMIPageComponmentProxyImpl;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.beldarel.smi.componment.PageParamBase;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailPage extends MCActivityBase {

    //region 变量
    @FromId(R.id.lvList)
    private PullToRefreshListView lvList;
    @FromId(R.id.areaContent)
    private ViewGroup areaContent;
    @FromId(R.id.ctlPayStationBar)
    private PayStationBar ctlPayStationBar;


    /**
     * Read once in onCreate; its id is sent as the goods id in the detail and comment requests and
     * handed on to the booking pages.
     */
    private PageParam pageParam;
    private MvvmArrayAdapter<GoodDetailPageViewModel> goodInfoDetailAdapter;
    private MvvmArrayAdapter<GoodCommentViewModel> commentsAdapter;

    /**
     * This copy lives inside the header and scrolls away with it; the copy below is overlaid on
     * the content area, and onScroll keeps exactly one of the two visible.
     */
    private DetailTabPanel tabPanelInList;
    private DetailTabPanel tabPanelInPage;
    /**
     * True while the detail tab is active; it decides the adapter, the pull mode, and whether a
     * pull sends the detail request or the comments request.
     */
    private boolean currentIsLeft;
    private DetailHeadView detailHeadView;
    /**
     * One instance for the page's lifetime, merged with every detail response; the header binding,
     * pay bar, share and pay flows all read from it, and its detail info is null until the first
     * detail load succeeds.
     */
    private GoodDetailPageViewModel pageViewModel;
    /**
     * Stays null until the brand request succeeds, so tapping the brand before then does nothing.
     */
    private BrandData brandData;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_gooddetail);
        setPageTitle(R.string.text_title_gooddetail);
        getTitlebarView().configRightDrawawble(R.mipmap.ic_share);
        getTitlebarView().configRightDrawawble2(R.mipmap.ic_menu_shopcart);

        //region 数据同步
        pageParam = (PageParam) getPageParam();
        detailHeadView = new DetailHeadView(this);
        detailHeadView.setOnBrandClickListener(new Runnable() {
            @Override
            public void run() {
                if (brandData != null) {
                    Intent intent = new Intent(GoodDetailPage.this, BrandsDetailPage.class);
                    BrandsDetailPage.PageParam targetPageParam = new BrandsDetailPage.PageParam();
                    targetPageParam.data = brandData;
                    // Every page opened from here receives its parameters under this same extra
                    // key.
                    intent.putExtra("smipage_param", targetPageParam);
                    startActivity(intent);
                }
            }
        });
        // The header goes in before any adapter is set, because ListView on older Android versions
        // rejects headers added after setAdapter.
        lvList.getRefreshableView().addHeaderView(detailHeadView);
        LayoutPropertyMap detailInfoLayoutPropMap = new LayoutPropertyMap();
        detailInfoLayoutPropMap.add(R.id.webview, "DetailUrl", "NavigationTarget");
        // The detail adapter starts empty and holds at most the one view model that the first
        // successful detail load adds.
        goodInfoDetailAdapter = new MvvmArrayAdapter<GoodDetailPageViewModel>(this, new ArrayList<GoodDetailPageViewModel>(), R.layout.ctl_gooddetail_webview, detailInfoLayoutPropMap, new CommandMap());

        LayoutPropertyMap commentLayoutPropMap = new LayoutPropertyMap();
        commentLayoutPropMap.add(R.id.ivHead, "Avatar");
        commentLayoutPropMap.add(R.id.tvName, "Name");
        commentLayoutPropMap.add(R.id.tvDate, "Date");
        commentLayoutPropMap.add(R.id.tvDescription, "Description");
        // The same TextView gets a second binding to its MaxLines property, so the view model's
        // MaxLines value limits the comment's lines alongside the arrow view.
        commentLayoutPropMap.add(R.id.tvDescription, "MaxLines", "MaxLines");
        commentLayoutPropMap.add(R.id.tvContentSwitchArrow, "ContentSwitchArrowImageObject");
        commentLayoutPropMap.add(R.id.ctlImagesViewer, "ImagesPreview", "DataContext");
        commentLayoutPropMap.add(R.id.ctlImagesViewer, "ImagesPreviewVisibility", "Visibility");
        CommandMap cmdMap = new CommandMap();
        // Tapping a comment's avatar opens that comment's getImg() value in the image viewer.
        cmdMap.add(R.id.ivHead, BindingCommandType.OnClick, new CommandCallback<GoodCommentViewModel>() {

            @Override
            public void execute(View view, GoodCommentViewModel o) {
                NavigationToolkit.openBitmapInViewer(GoodDetailPage.this, o.getImg());
            }
        });
        // The comments adapter is not shown until the user picks the right tab, but it is handed
        // to the pullable-list helper below from the start.
        commentsAdapter = new MvvmArrayAdapter<>(this, new ArrayList<GoodCommentViewModel>(), R.layout.item_goodcomment, commentLayoutPropMap, cmdMap);
        lvList.setAdapter(goodInfoDetailAdapter);

        // Inflated with no parent, so its size comes entirely from the explicit params below: full
        // width and the tab-bar height dimension.
        tabPanelInPage = (DetailTabPanel) LayoutInflater.from(this).inflate(R.layout.partial_goodetail_tabpanel, null);
        RelativeLayout.LayoutParams tabPanelInPageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.layout_height_detail_tabbar));
        areaContent.addView(tabPanelInPage, tabPanelInPageLp);
        // It starts hidden because the page opens scrolled to the top, where the in-header copy is
        // the one shown.
        tabPanelInPage.setVisibility(View.INVISIBLE);

        tabPanelInList = detailHeadView.getDetailTabPanel();

        // Both panels share this one handler and it calls activeTab on both, so tapping either
        // copy keeps the two in sync.
        DetailTabPanel.ITabChoosedHandler tabChoosedHandler = new DetailTabPanel.ITabChoosedHandler() {
            @Override
            public void switchToTab(boolean toLeft) {
                GoodDetailPage.this.currentIsLeft = toLeft;
                // The detail tab only allows pull-down; the comments tab also allows pull-up so
                // the next page can be fetched.
                lvList.setMode(toLeft ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                lvList.setAdapter(toLeft ? goodInfoDetailAdapter : commentsAdapter);
                tabPanelInList.activeTab(toLeft);
                tabPanelInPage.activeTab(toLeft);
                // Comments load lazily on the first visit to the tab; coming back to a non-empty
                // list keeps what is already loaded.
                if (!toLeft && commentsAdapter.getCount() == 0) {
                    reloadCommentInfoAsync();
                }
            }
        };
        tabPanelInList.tabChoosedHandler = tabChoosedHandler;
        tabPanelInPage.tabChoosedHandler = tabChoosedHandler;
        tabPanelInList.activeTab(true);
        tabPanelInPage.activeTab(true);
        currentIsLeft = true;

        pageViewModel = new GoodDetailPageViewModel();
        ((SMIPageComponmentProxyImpl) getSmiPageComponmentProxy()).attachPullableListView(lvList, commentsAdapter);
        // This mode is replaced by PULL_FROM_START further down, so the first screen, which is the
        // detail tab, only allows pull-down.
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the comments tab this clears and reloads page 1. On the detail tab, once
                // detail is loaded, it goes through reloadCommentInfoAsync, which clears comments
                // and then reloads detail.
                loadDataAsync();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int count = commentsAdapter.getCount();
                // Asks for the next page of 20. For example, 40 comments gives page 3, 45 gives 3
                // (its missing rows) and 0 gives 1.
                int pageNum = count / 20 + 1;
                loadContinues(pageNum);
            }
        });
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 加载数据
        loadDataAsync();

        //endregion

        //region 绑定事件
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 头部仍可见时标签栏放回列表中，否则固定在页面顶部
                if (firstVisibleItem <= 1 && detailHeadView.getHeight() + detailHeadView.getTop() >= 0) {
                    // The header's bottom edge (top + height) is still at or below the list top.
                    // For example, height 600 and top -550 give 50, so the bar goes back into the
                    // list; top -650 gives -50, and the else branch pins it.
                    attachTabBackToFlow();
                } else {
                    attachTabOnToTop();
                }
            }
        });
        //endregion
    }

    //region 事件处理(Event Handlers)
    private void showAddToShopCartPage() {
        // The detail info is null until a detail response has been merged, so the chooser cannot
        // open before the first load.
        if (pageViewModel.getGoodDetailInfoData() == null) {
            MessageNotifyToolkit.showToast(this, R.string.text_good_add2shopcart_unavaliable);
            return;
        }

        Intent intent = new Intent(GoodDetailPage.this, ChooseIntoShopcartPage.class);
        ChooseIntoShopcartPage.PageParam targetPageParam = new ChooseIntoShopcartPage.PageParam();
        targetPageParam.goodInfoData = pageViewModel.getGoodDetailInfoData();
        intent.putExtra("smipage_param", targetPageParam);
        // The chooser's outcome comes back through onActivityResult with this request code.
        startActivityForResult(intent, ChooseIntoShopcartPage.PageParam.RequestCode_ChoosePage);
    }


    /**
     * INVISIBLE rather than GONE keeps the in-header panel's space, so the header height that
     * onScroll measures stays the same whichever copy is shown.
     */
    private void attachTabBackToFlow() {
        tabPanelInPage.setVisibility(View.INVISIBLE);
        tabPanelInList.setVisibility(View.VISIBLE);
    }

    private void attachTabOnToTop() {
        tabPanelInList.setVisibility(View.INVISIBLE);
        tabPanelInPage.setVisibility(View.VISIBLE);
    }

    private void loadDataAsync() {
        // Detail is fetched here only on the detail tab before its row exists; every other case
        // takes the comments path, which itself reloads detail when the detail tab is active.
        if (currentIsLeft && goodInfoDetailAdapter.getCount() == 0) {
            loadDetailInfoAsync();
        } else {
            reloadCommentInfoAsync();
        }
    }

    private void reloadCommentInfoAsync() {
        // Clearing first makes the next page count start again from 1.
        commentsAdapter.clear();
        loadContinues(1);
    }

    @Override
    protected void loadContinues(int pageNum) {
        // On the detail tab the page number is ignored and the whole detail is requested again.
        if (currentIsLeft) {
            loadDetailInfoAsync();
        } else {
            CommentsRequest req = new CommentsRequest();
            req.params = new CommentsRequest.Data();
            req.params.goods_id = pageParam.id;
            req.params.page = pageNum;
            getRemoteSvcProxy().sendAsync(req, CommentsResponse.class, new McChannelEventsDelegate<CommentsResponse>(getSmiPageComponmentProxy()) {

                @Override
                protected void onObjectRead(CommentsResponse resp) {
                    List<GoodCommentViewModel> commentsVm = ViewModelConverter.convertToViewModel(GoodCommentViewModel.class, resp.result);
                    // The converted page is appended to the adapter, and the adapter's count then
                    // decides which page number the next pull-up asks for.
                    CompactUtils.addAllNoSame(commentsAdapter, commentsVm, GoodDetailPage.this);
                }
            });
        }
    }

    private void loadDetailInfoAsync() {
        GoodDetailRequest req = new GoodDetailRequest();
        req.params = new GoodDetailRequest.Data();
        req.params.id = pageParam.id;
        getRemoteSvcProxy().sendAsync(req, GoodDetailResponse.class, new McChannelEventsDelegate<GoodDetailResponse>(getSmiPageComponmentProxy()) {

            @Override
            protected void onObjectRead(GoodDetailResponse goodDetailResponse) {
                // 商品详情数据
                pageViewModel.combine(goodDetailResponse.result);
                // The first successful load adds the pageViewModel instance; later loads merge the
                // new result into it and rebind it. The list shows it only on the detail tab.
                if (goodInfoDetailAdapter.getPosition(pageViewModel) < 0) {
                    goodInfoDetailAdapter.add(pageViewModel);
                }
                if (currentIsLeft) {
                    // Setting the adapter again redraws the list with the merged data; on the
                    // comments tab the list is left alone.
                    lvList.setAdapter(goodInfoDetailAdapter);
                }

                // 头部视图绑定
                LayoutPropertyMap headLayoutPropMap = new LayoutPropertyMap();
                headLayoutPropMap.add(R.id.ivAgreeOrDisagree, "AgreeOrDisagreeIcon");
                headLayoutPropMap.add(R.id.tvGoodDescriptionTip, "GoodDescriptionTip");
                headLayoutPropMap.add(R.id.tvAgreeCount, "AgreeCount");
                headLayoutPropMap.add(R.id.ctlImagePagger, "BannerImagePreviewObjects", "DataContext");
                headLayoutPropMap.add(R.id.ivAvatar, "Avatar");
                headLayoutPropMap.add(R.id.tvSellerTip, "SellerTip");
                VMBinder.getDefault().bindFlatView(detailHeadView, pageViewModel, headLayoutPropMap);

                CommandMap headCmdMap = new CommandMap();
                // The toolkit fills the command map before it is attached, so the header's
                // commands act on the same view model.
                AgreeDisagreeToolkit.process(getSmiPageComponmentProxy(), headCmdMap);
                headCmdMap.attachTo(detailHeadView, pageViewModel);

                // Both calls read values that only exist after combine, such as the brand id and
                // presale state, so they must run after the merge.
                getBrandInfoAsync();
                processPreSaleStatus();

            }

            @Override
            protected boolean handleCustomBizError(GoodDetailResponse data) {
                boolean handlerd = false;
                // Only the data-empty code is handled here, with a toast and closing the page; any
                // other code returns false.
                if (data.code == McResponseBase.CODE_DATAEMPTY) {
                    MessageNotifyToolkit.showToast(GoodDetailPage.this, R.string.text_tip_good_notexist);
                    closePage();
                    handlerd = true;
                }
                return handlerd;
            }
        });
    }

    private void processPreSaleStatus() {

        String goodNumber = pageViewModel.getGood_number();
        // good_number must parse as an integer. When it is 0 these calls set the shop price and
        // put the buttons in their unclickable state; the branches below still run afterwards.
        if (Integer.parseInt(goodNumber) == 0) {
            ctlPayStationBar.seeSecondaryActionButton();
            ctlPayStationBar.setPayPriceText(AppBase.getString(R.string.currency_symbol_cny) + pageViewModel.getShop_price());
            ctlPayStationBar.setSecondaryText();
            ctlPayStationBar.setBtnAddToCarNoClick();
            ctlPayStationBar.setBtnBuyNoClick();
            ctlPayStationBar.setBtnAddToCar();
            ctlPayStationBar.setBtnBuyColor();
        }

        // Outside presale mode the bar binds to the pay-info view model: the main button runs
        // goPay and the secondary button opens the cart chooser.
        if (!pageViewModel.isPreSaleMode()) {
            ctlPayStationBar.setDataContext(pageViewModel.getPayInfoViewModel());
            ctlPayStationBar.setPayAction(new Runnable() {
                @Override
                public void run() {
                    goPay();
                }
            });
            ctlPayStationBar.configSecondaryActionButton(getString(R.string.text_good_action_add2shopcart), new Runnable() {
                @Override
                public void run() {
                    showAddToShopCartPage();
                }
            });
        } else {
            // In presale mode the secondary button is hidden and the status picks the bar's state:
            // 0 disables paying, 1 shows the booking price and opens presale booking, and 2 shows
            // the final price and opens unfinished orders. Any other value sets no action.
            ctlPayStationBar.hideSecondaryActionButton();
            int preSaleStatus = pageViewModel.getPreSaleStatus();
            PresaleFlowData presaleFlowData = pageViewModel.getPresaleFlowData();
            // The presale flow goes into the header on every detail load, whatever the status.
            detailHeadView.addPreflowFlow(presaleFlowData);
            if (preSaleStatus == 0) {
                ctlPayStationBar.setDisableStyle();
                ctlPayStationBar.setPayActionText(R.string.text_good_action_unablepay);
            } else {
                if (preSaleStatus == 1) {
                    ctlPayStationBar.setPayActionText(R.string.text_good_action_presale);
                    ctlPayStationBar.setPayAction(new Runnable() {
                        @Override
                        public void run() {
                            onPresaleBooking();
                        }
                    });
                    ctlPayStationBar.setPriceValue(presaleFlowData.booking_price);
                }
                if (preSaleStatus == 2) {
                    ctlPayStationBar.setPayActionText(R.string.text_good_action_finishpay);
                    ctlPayStationBar.setPayAction(new Runnable() {
                        @Override
                        public void run() {
                            onFinishPay();
                        }
                    });
                    ctlPayStationBar.setPriceValue(presaleFlowData.final_price);
                }
            }
        }
    }

    private void getBrandInfoAsync() {
        FetchBrandInfoRequest req = new FetchBrandInfoRequest();
        req.params = new FetchBrandInfoRequest.Data();
        // The brand id comes from the merged detail, which is why this request is sent only from
        // the detail success callback.
        req.params.id = pageViewModel.getBrandId();
        getRemoteSvcProxy().sendAsync(req, FetchBrandResponse.class, new DefaultChannelEventsDelegate<FetchBrandResponse>(getSmiPageComponmentProxy(), false) {

            @Override
            protected void onObjectRead(FetchBrandResponse fetchBrandResponse) {
                brandData = fetchBrandResponse.result;
            }
        });
    }


    /**
     * 跳转到购物车
     */
    @Override
    public void onTitleRightButton2Pressed() {
        startActivity(new Intent(this, ShopCarPage.class));
    }


    @Override
    public void onTitleRightButtonPressed() {
        // Sharing reads values from the view model, so a tap before the pay info is ready is
        // ignored.
        if (!pageViewModel.hasPayInfoPrepared()) {
            return;
        }
        ShareFacade.ShareMessage shareMsg = new ShareFacade.ShareMessage();
        shareMsg.title = pageViewModel.getShareTitle();
        shareMsg.thumbIcon = pageViewModel.getShareImageThumb();
        // The page URL is appended directly to the content text; for example, content "Nice" and
        // URL "u" give "Niceu".
        shareMsg.content = pageViewModel.getShareContent() + pageViewModel.getSharePageUrl();
        shareMsg.pageUrl = pageViewModel.getSharePageUrl();
        ShareFacade.shareTo(this, shareMsg);
    }

    private void goPay() {
        // When the login guard returns false, the tap ends here without sending any request.
        if (!AgreeDisagreeToolkit.guardForNeedLoginStateAndAutoNavigate(getSmiPageComponmentProxy())) {
            return;
        }

        if (!pageViewModel.hasPayInfoPrepared()) {
            return;
        }
        PreBuyRequest prebuyReq = new PreBuyRequest();
        prebuyReq.params = new PreBuyRequest.Data();
        prebuyReq.params.goods_id = pageViewModel.getId();
        // The pre-buy response supplies the shipping fee, which is stored on the view model before
        // the booking page is opened.
        getRemoteSvcProxy().sendAsync(prebuyReq, PrebuyResponse.class, new McChannelEventsDelegate<PrebuyResponse>(getSmiPageComponmentProxy()) {

            @Override
            protected void onObjectRead(PrebuyResponse resp) {
                PrebuyData prebuyData = resp.result;
                pageViewModel.setShippingFee(prebuyData.shipping_fee);
                GoodDetailInfoData goodDetailInfoData = pageViewModel.getGoodDetailInfoData();
                Intent intent = new Intent(GoodDetailPage.this, GoodBookingPage.class);
                GoodBookingPage.PageParam targetPageParam = new GoodBookingPage.PageParam();
                targetPageParam.id = pageParam.id;
                targetPageParam.goodInfoData = goodDetailInfoData;
                intent.putExtra("smipage_param", targetPageParam);
                startActivity(intent);
            }
        });
    }

    //region ShopCartPage回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed result from the cart chooser shows the added-to-cart tip; every other
        // result goes to the base class.
        if (requestCode == ChooseIntoShopcartPage.PageParam.RequestCode_ChoosePage && resultCode == MCActivityBase.Params.ResultCode_Completed) {
            MessageNotifyToolkit.showTipDialog(this, R.string.text_shopcart_goodadded);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    private void onPresaleBooking() {
        GoodDetailInfoData goodDetailInfoData = pageViewModel.getGoodDetailInfoData();
        Intent intent = new Intent(GoodDetailPage.this, GoodPresaleBookingPage.class);
        GoodPresaleBookingPage.PageParam targetPageParam = new GoodPresaleBookingPage.PageParam();
        targetPageParam.id = pageParam.id;
        targetPageParam.goodInfoData = goodDetailInfoData;
        intent.putExtra("smipage_param", targetPageParam);
        startActivity(intent);
    }

    private void onFinishPay() {
        Intent intent = new Intent(GoodDetailPage.this, UnFinishPayOrderListPage.class);
        // The unfinished-order page is given OrderListPage's parameter type, with the order type
        // set to UnFinishPay.
        OrderListPage.PageParam targetPageParam = new OrderListPage.PageParam();
        targetPageParam.orderType = EnumOrderType.UnFinishPay;
        intent.putExtra("smipage_param", targetPageParam);
        startActivity(intent);
    }

    //endregion

    //region 数据
    public static class PageParam extends PageParamBase {
        /**
         * Product id string; it is sent as both the detail request id and the comments goods_id.
         */
        public String id;
    }
    //endregion

    RoundImageView roundView = null;
}
