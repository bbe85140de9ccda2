/*
 * Shows a pull-to-refresh, paged list of the user's orders, filtered by the order type passed in
 * PageParam, and turns taps on a row into the next step for that order's state. loadContinues asks
 * the server for one page, drops orders that carry no goods and adds the rest to the shared
 * adapter. An empty-data reply instead runs onNoMoreDataLoaded, which shows the placeholder when
 * nothing has been loaded. onStart reloads the list each time the page starts, and a successful
 * cancel or delivery confirmation clears the adapter and reloads it as well. Row actions open
 * detail, comment, pay-completion or logistics pages, or send cancel and delivery-confirm
 * requests.
 */
package com.dorratra.modules.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradator.common.AppBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.model.OrderDetailData;
import com.dorratra.modules.data.request.CancelOrderRequest;
import com.dorratra.modules.data.request.ConfirmDeliveryRequest;
import com.dorratra.modules.data.request.GetOrderListRequest;
import com.dorratra.modules.data.request.PrepareFillAccountRequest;
import com.dorratra.modules.data.response.OrderDetailResponse;
import com.dorratra.modules.data.response.OrderListResponse;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.FakeConverter;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.guiframe.PersonFramePage;
import com.dorratra.modules.mall.pay.GoodFinishPayBookingPage;
import com.dorratra.modules.mall.pay.OrderDetailPage;
import com.dorratra.modules.mall.suggestion.GoodCommentPage;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderListPage extends MCActivityBase
{
	/**
	 * orderType serves both as the page title and as the type filter of every list request.
	 */
	public static class PageParam extends PageParamBase
	{
		public int orderType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_orderlist);
		pageParam = (PageParam) getPageParam();
		setPageTitle(EnumOrderType.getOrderTypeName(pageParam.orderType));
		
		LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
		layoutPropMap.add(R.id.tvBuyCount, "BuyCountTimesStr");
		
		// A third argument names the view property to drive, here Visibility, instead of the
		// default one.
		layoutPropMap.add(R.id.btnSeeGood, "BtnSeeGoodVisibility", "Visibility");
		
		layoutPropMap.add(R.id.tvTotalPrice, "OrderAmount");
		layoutPropMap.add(R.id.goodPic1, "GoodPic1");
		layoutPropMap.add(R.id.goodPic2, "GoodPic2");
		layoutPropMap.add(R.id.goodPic3, "GoodPic3");
		layoutPropMap.add(R.id.goodPic4, "GoodPic4");
		layoutPropMap.add(R.id.orderType, "OrderType");
		layoutPropMap.add(R.id.orderTime, "OrderTime");
		
		layoutPropMap.add(R.id.ivHead, "Avatar");
		layoutPropMap.add(R.id.tvGoodName, "GoodName");
		layoutPropMap.add(R.id.tvName, "tvName");
		layoutPropMap.add(R.id.tvBuyPrice, "tvBuyPrice");
		layoutPropMap.add(R.id.tvAttr, "tvAttr");
		layoutPropMap.add(R.id.tvBuyCount, "tvBuyCount");
		// Each of these four text views also has a separate visibility property, so the row model
		// can hide any of them.
		layoutPropMap.add(R.id.tvName, "tvNameVisibility", "Visibility");
		layoutPropMap.add(R.id.tvBuyPrice, "tvBuyPriceVisibility", "Visibility");
		layoutPropMap.add(R.id.tvAttr, "tvAttrVisibility", "Visibility");
		layoutPropMap.add(R.id.tvBuyCount, "tvBuyCountVisibility", "Visibility");
		layoutPropMap.add(R.id.tvBuyAttributeTip, "BuyAttributeTip");
		layoutPropMap.add(R.id.tvUnitPrice, "UnitPriceStr");
		
		// Text, color, visibility and background of the action button all come from the row model,
		// so its look follows the order's state.
		layoutPropMap.add(R.id.btnOperate, "OperateActionText");
		layoutPropMap.add(R.id.btnOperate, "OperateActionColor");
		layoutPropMap.add(R.id.btnOperate, "OrderActionVisibility", "Visibility");
		layoutPropMap.add(R.id.btnOperate, "OrderActionButtonBackgroundResource",
		        "BackgroundResource");
		
		CommandMap cmdMap = new CommandMap();
		
		// A row tap goes through onEnterOrder, which ignores orders in a pay-completion state.
		cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick,
		        new CommandCallback<OrderDataViewModel>()
		        {
			        @Override
			        public void execute(View view, final OrderDataViewModel o)
			        {
				        onEnterOrder(o);
			        }
		        });
		
		cmdMap.add(R.id.layoutRoot, BindingCommandType.OnLongClick,
		        new CommandCallback<OrderDataViewModel>()
		        {
			        @Override
			        public void execute(View view, final OrderDataViewModel o)
			        {
				        // only unpaid orders can be deleted
				        if (o.getOrderState() == EnumOrderType.UnPayed)
				        {
					        // Deletion still waits for the user to agree in the confirm dialog.
					        onConfirmDeleteOrder(o);
				        }
			        }
		        });
		
		cmdMap.add(R.id.btnOperate, BindingCommandType.OnClick,
		        new CommandCallback<OrderDataViewModel>()
		        {
			        @Override
			        public void execute(View view, final OrderDataViewModel o)
			        {
				        onOrderActionRaised(o);
			        }
		        });
		
		cmdMap.add(R.id.btnSeeGood, BindingCommandType.OnClick,
		        new CommandCallback<OrderDataViewModel>()
		        {
			        @Override
			        public void execute(View view, final OrderDataViewModel o)
			        {
				        // The logistics page receives only the order id.
				        Intent intent = new Intent(OrderListPage.this, SeeLogistics.class);
				        SeeLogistics.PageParam p = new SeeLogistics.PageParam();
				        p.order_id = o.getOrderId();
				        intent.putExtra("smipage_param", p);
				        startActivity(intent);
			        }
		        });
		dataAdapter = new MvvmArrayAdapter<OrderDataViewModel>(this, new ArrayList<OrderDataViewModel>(),
		        R.layout.item_orderlist_title, layoutPropMap, cmdMap);
		lvList.setAdapter(dataAdapter);
		
		attachPullableListView(lvList, dataAdapter);
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, including the return from any page opened here, so changes made
		// there show up in the list.
		reloadPageList();
	}
	
	@Override
	public void onNoMoreDataLoaded()
	{
		// Also called from handleCustomBizError inside the network reply handler; the view changes
		// go through runOnDispatcher.
		runOnDispatcher(new Runnable()
		{
			@Override
			public void run()
			{
				// The empty placeholder replaces the list only when no rows were loaded at all;
				// reaching the end of a non-empty list changes nothing. Rows that a later load
				// brings show the list again.
				if (dataAdapter.getCount() == 0)
				{
					ivEmptyHolder.setVisibility(View.VISIBLE);
					lvList.setVisibility(View.GONE);
				}
			}
		});
	}
	
	protected PageParam pageParam;
	private MvvmArrayAdapter<OrderDataViewModel> dataAdapter;
	@FromId(R.id.lvList)
	private PullToRefreshListView lvList;
	@FromId(R.id.ivEmptyHolder)
	private View ivEmptyHolder;
	@FromId(R.id.btnSeeGood)
	private Button btnSeeGood;
	
	@Override
	protected void loadContinues(int pageNum)
	{
		// createRequest is protected, so a subclass can change the request while keeping this
		// reply handling.
		MCRequestBase<? extends MCRequestData> req = createRequest(pageNum);
		getRemoteSvcProxy().sendAsync(req, OrderListResponse.class,
		        new McChannelEventsDelegate<OrderListResponse>(getSmiPageComponmentProxy())
		        {
			        @Override
			        protected void onObjectRead(OrderListResponse resp)
			        {
				        List<OrderDataViewModel> itemsVm = ViewModelConverter.convertToViewModel(OrderDataViewModel.class, resp.result);
				        // Removing through the iterator allows dropping items while iterating;
				        // orders whose hasGoodObject is false never reach the adapter, so one page
				        // can add fewer rows than the server sent.
				        for (Iterator<OrderDataViewModel> iter = itemsVm.iterator(); iter.hasNext();)
				        {
					        if (iter.next().hasGoodObject() == false)
					        {
						        iter.remove();
					        }
				        }
				        CompactUtils.addAllNoSame(dataAdapter, itemsVm, OrderListPage.this);
				        // Rows loaded after the empty placeholder was shown bring the list back.
				        if (dataAdapter.getCount() > 0)
				        {
					        ivEmptyHolder.setVisibility(View.GONE);
					        lvList.setVisibility(View.VISIBLE);
				        }
			        }
			        
			        @Override
			        protected boolean handleCustomBizError(OrderListResponse data)
			        {
				        boolean handled = false;
				        // An empty-data code is treated as the end of the list rather than an
				        // error and reported as handled; every other code goes to the base
				        // handler.
				        if (data.code == McResponseBase.CODE_DATAEMPTY)
				        {
					        handled = true;
					        onNoMoreDataLoaded();
				        }
				        else
				        {
					        handled = super.handleCustomBizError(data);
				        }
				        return handled;
			        }
		        });
	}
	
	protected MCRequestBase<? extends MCRequestData> createRequest(int pageNum)
	{
		// The request carries just the type filter and page number; for example loadContinues(2)
		// with orderType 3 sends type 3, page 2.
		GetOrderListRequest req = new GetOrderListRequest();
		req.params = new GetOrderListRequest.Data();
		req.params.type = pageParam.orderType;
		req.params.page = pageNum;
		return req;
	}
	
	private void onOrderActionRaised(final OrderDataViewModel o)
	{
		// Orders waiting for pay completion are checked first and get no action, whatever their
		// state.
		if (o.isWaitingForFinishPay())
		{}
		else
		{
			// Unpaid orders open the detail page; delivering ones ask for confirmation first;
			// uncommented and add-comment states both use commentFor; UnFinishPay starts pay
			// completion; Commented and any other state do nothing.
			if (o.getOrderState() == EnumOrderType.UnPayed)
			{
				goPayForOrder(o);
			}
			else if (o.getOrderState() == EnumOrderType.Delivering)
			{
				MessageNotifyToolkit.showTipDialogWithNo(this, AppBase.getString(R.string.text_sure_getGood),
				        R.string.text_dlg_sure_theme, new Runnable()
				        {
					        @Override
					        public void run()
					        {
						        sureDeliveringFor(o);
					        }
				        });
			}
			else if (o.getOrderState() == EnumOrderType.UnCommented)
			{
				commentFor(o);
			}
			else if (o.getOrderState() == EnumOrderType.UnFinishPay)
			{
				finishPayFor(o);
			}
			else if (o.getOrderState() == EnumOrderType.UnAddCommented)
			{
				commentFor(o);
			}
			else if (o.getOrderState() == EnumOrderType.Commented)
			{}
		}
	}
	
	private void finishPayFor(final OrderDataViewModel o)
	{
		// Asks the server for the amounts of this order and good; on reply the shipping fee, order
		// amount and goods amount are written into the row's OrderDetailData before it is
		// converted.
		PrepareFillAccountRequest req = new PrepareFillAccountRequest();
		req.params = new PrepareFillAccountRequest.Data();
		req.params.goods_id = o.getGoodId();
		req.params.order_id = o.getOrderId();
		
		getRemoteSvcProxy().sendAsync(req, OrderDetailResponse.class, new McChannelEventsDelegate<OrderDetailResponse>(getSmiPageComponmentProxy())
		{
			@Override
			protected void onObjectRead(OrderDetailResponse orderDetailResponse)
			{
				OrderDetailData orderDetailData = o.getRawData();
				orderDetailData.shipping_fee = orderDetailResponse.result.shipping_fee;
				orderDetailData.order_amount = orderDetailResponse.result.order_amount;
				orderDetailData.goods_amount = orderDetailResponse.result.goods_amount;
				
				// Converts the updated order data into booking view models and hands the raw data
				// of the first one, with the order id, to the pay-completion page.
				GoodDetailInfoData goodDetailInfoData = FakeConverter.convertToGoodBookingViewModelArray(orderDetailData).get(0).getRawData();
				Intent intent = new Intent(OrderListPage.this, GoodFinishPayBookingPage.class);
				GoodFinishPayBookingPage.PageParam targetPageParam = new GoodFinishPayBookingPage.PageParam();
				targetPageParam.orderId = orderDetailData.order_id;
				targetPageParam.goodInfoData = goodDetailInfoData;
				intent.putExtra("smipage_param", targetPageParam);
				startActivity(intent);
			}
		});
	}
	
	private void onConfirmDeleteOrder(final OrderDataViewModel o)
	{
		// The dialog is shown on AppBase's current activity; the second callback is empty, so
		// declining only closes the dialog.
		MessageNotifyToolkit.showConfirmDialog(AppBase.getCurrentActivity(), "", AppBase.getString(R.string.text_confirm_tip_deleteorder),
		        AppBase.getString(R.string.text_dlg_yes), AppBase.getString(R.string.text_confirm_agree_stay), new Runnable()
		        {
			        @Override
			        public void run()
			        {
				        deleteOrder(o);
			        }
		        }, new Runnable()
		        {
			        @Override
			        public void run()
			        {
			        }
		        });
	}
	
	private void deleteOrder(OrderDataViewModel o)
	{
		// Deleting sends a CancelOrderRequest carrying the order id.
		CancelOrderRequest req = new CancelOrderRequest();
		req.params = new CancelOrderRequest.Data();
		req.params.id = o.getOrderId();
		getRemoteSvcProxy().sendAsync(req, StringResponse.class, new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy())
		{
			@Override
			protected void onObjectRead(StringResponse data)
			{
				MessageNotifyToolkit.showTipDialog(OrderListPage.this, "真是个狠心的人呢！");
				// The adapter is emptied before reloading, so the reloaded pages start from an
				// empty list instead of being merged into the old rows.
				dataAdapter.clear();
				reloadPageList();
			}
		});
	}
	
	private void onEnterOrder(final OrderDataViewModel o)
	{
		// Orders waiting for or able to do pay completion do not open the detail page; the tap
		// does nothing.
		if (o.isWaitingForFinishPay() || o.isCouldFinishPay())
		{}
		else
		{
			Intent intent = new Intent(this, OrderDetailPage.class);
			OrderDetailPage.PageParam targetPageParam = new OrderDetailPage.PageParam();
			// The detail page gets the ids plus the display fields of the row.
			targetPageParam.goodId = o.getGoodId();
			targetPageParam.orderId = o.getOrderId();
			targetPageParam.Avatar = o.getAvatar();
			targetPageParam.GoodName = o.getGoodName();
			targetPageParam.BuyAttributeTip = o.getBuyAttributeTip();
			targetPageParam.BuyCountTimesStr = o.getBuyCountTimesStr();
			targetPageParam.UnitGoodPriceStr = o.getUnitGoodPriceStr();
			intent.putExtra("smipage_param", targetPageParam);
			startActivity(intent);
		}
	}
	
	private void commentFor(final OrderDataViewModel o)
	{
		// One good or none opens GoodCommentPage directly; with more, for example three goods,
		// OneEvaluatePage lists all three, each with its own comment button.
		if (o.getOrderGoodsSize() <= 1)
		{
			Intent intent = new Intent(this, GoodCommentPage.class);
			// This local pageParam shadows the field of the same name inside this branch.
			GoodCommentPage.PageParam pageParam = new GoodCommentPage.PageParam();
			pageParam.goodId = o.getGoodId();
			pageParam.orderId = o.getOrderId();
			pageParam.Avatar = o.getAvatar();
			pageParam.GoodName = o.getGoodName();
			pageParam.BuyAttributeTip = o.getBuyAttributeTip();
			pageParam.BuyCountTimesStr = o.getBuyCountTimesStr();
			pageParam.UnitGoodPriceStr = o.getUnitGoodPriceStr();
			intent.putExtra("smipage_param", pageParam);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, OneEvaluatePage.class);
			OneEvaluatePage.PageParam pageParam = new OneEvaluatePage.PageParam();
			pageParam.orderId = o.getOrderId();
			pageParam.goodId = o.getGoodId();
			pageParam.goods = o.getGoods();
			intent.putExtra("smipage_param", pageParam);
			startActivity(intent);
		}
	}
	
	private void sureDeliveringFor(OrderDataViewModel o)
	{
		// Reached only after the user accepts the confirmation dialog in onOrderActionRaised.
		ConfirmDeliveryRequest req = new ConfirmDeliveryRequest();
		req.params = new ConfirmDeliveryRequest.Data();
		req.params.id = o.getOrderId();
		getRemoteSvcProxy().sendAsync(req, StringResponse.class, new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy())
		{
			@Override
			protected void onObjectRead(StringResponse resp)
			{
				// Clears and reloads so the list reflects the server after the confirmation; the
				// toast follows.
				dataAdapter.clear();
				reloadPageList();
				MessageNotifyToolkit.showToast(OrderListPage.this, R.string.text_tip_suredelivery_successful);
			}
		});
	}
	
	private void goPayForOrder(OrderDataViewModel o)
	{
		// Paying goes through onEnterOrder, so the same pay-completion checks apply before the
		// detail page opens.
		onEnterOrder(o);
	}
	
	@Override
	public void onTitleBackPressed()
	{
		// Opens PersonFramePage instead of going back; super is not called and this activity is
		// not finished.
		Intent intent = new Intent(this, PersonFramePage.class);
		startActivity(intent);
	}
}
