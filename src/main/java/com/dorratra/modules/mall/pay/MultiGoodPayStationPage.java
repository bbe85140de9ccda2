/*
 * A checkout page for several cart goods. It shows the goods either grouped into numbered packages
 * by brand id or as one flat list, loads the user's default address, and lets the user pick an
 * address, a delivery time, a delivery type and a payment channel. The delivery labels on screen
 * act as state: each chooser takes its preselected index from the current label text, and
 * makeOrderAsync picks its request branch from the send-type label. Pressing pay checks that an
 * address is set, sends the order request, stores the returned prepay data, and starts the payment
 * that onPayResult later completes.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.common.Action;
import com.dradator.common.AppBase;
import com.dradator.common.Tuple;
import com.dorratra.modules.base.CheckResult;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.controls.mall.LineView;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.data.model.PrepayData;
import com.dorratra.modules.data.request.FetchAddressRequest;
import com.dorratra.modules.data.request.MakeShopcartToOrderRequest;
import com.dorratra.modules.data.response.AddressListResponse;
import com.dorratra.modules.data.response.PrepayResponse;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.MultiGoodPayStationPageViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.address.UserAddressListPage;
import com.dorratra.modules.pay.EnumPayChannel;
import com.dorratra.modules.pay.EnumTransactionStatus;
import com.dorratra.modules.pay.PayOrderInfo;
import com.dorratra.modules.pay.PayResult;
import com.dorratra.modules.pay.PayResultPage;
import com.dorratra.modules.pay.PayStationActivityBase;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultiGoodPayStationPage extends PayStationActivityBase
{
	/**
	 * Caller-supplied inputs. goods is iterated by every loader and by getGoodsIdStr, so it must
	 * be non-null; shippingFee feeds both the postage label and the pay bar view model.
	 */
	public static class PageParam extends PageParamBase
	{
		public final static int RequestCode_Pay = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();

		public List<OrderDataViewModel> goods;
		public float shippingFee;
		/**
		 * A value of 1 makes loadGoodItems show a tip dialog instead of the flat list.
		 */
		public int shipping_way;

		/**
		 * Joins the good ids with commas in list order, so ids 11, 12 and 13 give "11,12,13". An
		 * empty goods list gives "", and duplicate ids are repeated.
		 */
		public String getGoodsIdStr()
		{
			String ret = "";
			for (OrderDataViewModel odVM : goods)
			{
				if (!TextUtils.isEmpty(ret))
				{
					ret += ",";
				}
				ret += odVM.getGoodId();
			}
			return ret;
		}
	}
	private PageParam pageParam;
	/**
	 * Wraps pageParam.goods in onCreate, before the pay bar asks it for its view model.
	 */
	private MultiGoodPayStationPageViewModel pageViewModel;
	// 微信支付 true
	// 支付宝 false
	private boolean payViaWeixin;

	@FromId(R.id.tvBuyer)
	private TextView tvBuyer;
	@FromId(R.id.tvPhone)
	private TextView tvPhone;
	@FromId(R.id.tvPlaceTip)
	private TextView tvPlaceTip;

	@FromId(R.id.areaPayViaWeixin)
	private View areaPayViaWeixin;
	@FromId(R.id.cbPayViaWeixin)
	private ImageView cbPayViaWeixin;

	@FromId(R.id.areaPayViaAlipay)
	private View areaPayViaAlipay;
	@FromId(R.id.cbPayViaAlipay)
	private ImageView cbPayViaAlipay;

	@FromId(R.id.ctlPayStationBar)
	private PayStationBar ctlPayStationBar;
	@FromId(R.id.tvPostage)
	private TextView tvPostage;
	@FromId(R.id.etCorpTitle)
	private EditText etCorpTitle;

	@FromId(R.id.areaPlaceInfo)
	private View areaPlaceInfo;

	@FromId(R.id.tvAddressEmptyTip)
	private View tvAddressEmptyTip;

	@FromId(R.id.tvSendTime)
	private TextView tvSendTime;

	@FromId(R.id.tvSendType)
	private TextView tvSendType;
	@FromId(R.id.areaSendTime)
	private View areaSendTime;

	@FromId(R.id.areaSendType)
	private View areaSendType;
	@FromId(R.id.areaGoods)
	private ViewGroup areaGoods ;

	/**
	 * Stays null until onChooseInvoiceType stores a pick; while it is null the order request
	 * leaves invoice_type unset.
	 */
	private Tuple<String, Integer> invoiceData;

	/**
	 * Set only by an order response; onPay and onPayResult read it, so both must run after that
	 * response.
	 */
	private PrepayData prepayData;

	/**
	 * Null until a default address loads or the user picks one; verifyFields blocks ordering while
	 * it is null.
	 */
	private AddressViewModel addressViewModel;

	//发货时间
	private Tuple<String, Integer> sendTimeData;

	//发货方式
	private Tuple<String, Integer> sendTypeData;
	/**
	 * One Object[] per brand package, holding {List of good ids, Float shipping total}.
	 * loadGoodItemsByType rebuilds it, while loadGoodItems leaves it as it was. makeOrderAsync
	 * sends it as break_v1.
	 */
	private List<Object[]> list;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_multigoodpaystation);
		setPageTitle(R.string.text_title_paystation);
		pageParam = (PageParam) this.getPageParam();

		// These starting labels must equal one of the strings that onChooseSendTime and
		// onChooseSendType test, or no chooser opens. The 解体配送 start also matches the grouped view
		// built below.
		tvSendTime.setText("工作日送货") ;
		tvSendType.setText("解体配送");

		list = new ArrayList<Object[]>() ;
		pageViewModel = new MultiGoodPayStationPageViewModel();
		pageViewModel.wrap(pageParam.goods);

		// The bar's pay button is the only entry into ordering shown here.
		ctlPayStationBar.setDataContext(pageViewModel.getPayStationViewModel(pageParam.shippingFee));
		ctlPayStationBar.setPayActionText(R.string.text_paystationbar_purcharse);
		ctlPayStationBar.setPayAction(new Runnable() {
			@Override
			public void run() {
				createOrderFromShopCartAsync();
			}
		});

		areaPayViaWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cbPayViaWeixin.setImageResource(R.mipmap.ic__circle_check);
				cbPayViaAlipay.setImageResource(R.mipmap.ic__circle_uncheck);
				payViaWeixin = true;
			}
		});

		areaPayViaAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cbPayViaAlipay.setImageResource(R.mipmap.ic__circle_check);
				cbPayViaWeixin.setImageResource(R.mipmap.ic__circle_uncheck);
				payViaWeixin = false;
			}
		});

		// Alipay starts selected, so the checkmarks and payViaWeixin agree before any tap.
		cbPayViaAlipay.setImageResource(R.mipmap.ic__circle_check);
		cbPayViaWeixin.setImageResource(R.mipmap.ic__circle_uncheck);
		payViaWeixin = false;

		areaPlaceInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MultiGoodPayStationPage.this, UserAddressListPage.class);
				// The chosen address comes back through onActivityResult under this request code.
				startActivityForResult(intent, UserAddressListPage.PageParam.RequestCode_Choose);
			}
		});

		areaSendTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onChooseSendTime();
			}
		});

		areaSendType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onChooseSendType();
			}
		});
		// Postage shows the caller's shippingFee, not the per-package sums kept in list.
		tvPostage.setText(PriceToolkit.getMoneyStrFromPriceValue(pageParam.shippingFee));
		loadGoodItemsByType();
		loadDefaultAddress();
	}
	/**
	 * When shipping_way is 1, this only shows a tip with the text from
	 * UserUtils.getUserInfo("not_break") and leaves areaGoods as it was, so the packaged view
	 * stays. Otherwise it replaces areaGoods with one header view per good, in order.
	 */
	private void loadGoodItems()
	{
		if(pageParam.shipping_way ==1){
			MessageNotifyToolkit.showTipDialog(this,UserUtils.getUserInfo("not_break")) ;
		}else{
			areaGoods.removeAllViews() ;
			List<OrderDataViewModel> goods = pageParam.goods;
			for (OrderDataViewModel goodItem : goods){
				GoodBookingHeaderView goodItemView = new GoodBookingHeaderView(this);
				goodItemView.setDataContextByOrderDataViewModel(goodItem);

				areaGoods.addView(goodItemView);
			}
		}
	}

	/**
	 * Example: goods A(brand b1, fee 5), B(b2, 3) and C(b1, 2) give brandid [b1, b2]. Package 1
	 * shows A and C, and list gets {[A, C], 7.0}; package 2 shows B, and list gets {[B], 3.0}.
	 * Packages follow the order in which each brand first appears. Each good's brand id must be
	 * non-null for the equals test.
	 */
	private void loadGoodItemsByType()
	{
		areaGoods.removeAllViews() ;
		list = new ArrayList<Object[]>() ;
		List<OrderDataViewModel> goods = pageParam.goods;
		List<String> brand = new ArrayList<String>() ;
		List<String> brandIdList = new ArrayList<String>() ;
		for(int i =0 ; i < goods.size() ; i++)
		{
			OrderDataViewModel goodItem = goods.get(i);
			// Adding at index i on a list of size i is a plain append, so index i here matches
			// goods.get(i).
			brandIdList.add(i,goodItem.getBrandId()) ;
			brand.add(i,goodItem.getBrandName()) ;
		}
		// Only the ids are deduplicated, on a copy; the package label below takes the name of the
		// first good with that brand id, so two brands of the same name make two packages.
		List<String> brandid = removeDuplicate(new ArrayList<String>(brandIdList)) ;

		// 按品牌分包裹，每个包裹记录商品ID列表和运费合计
		for( int it =0;it < brandid.size();it++)
		{

			LineView lineView = new LineView(this) ;
			// Labels are numbered from 1, e.g. "包裹1:" followed by the brand name.
			lineView.setTvbrand( "包裹"+ (it+1)+""+":"+brand.get(brandIdList.indexOf(brandid.get(it))));
			areaGoods.addView(lineView) ;
			List<String> goods_id = new ArrayList<String>() ;
			List<Float> shipping = new ArrayList<Float>() ;
			for(int y =0;y < goods.size();y++)
			{
				OrderDataViewModel goodItem = goods.get(y);
				if(goodItem.getBrandId().equals(brandid.get(it)))
				{
					goods_id.add(goodItem.getGoodId()) ;
					shipping.add(Float.valueOf(goodItem.getShipping_fee())) ;
					GoodBookingHeaderView goodItemView = new GoodBookingHeaderView(this);
					goodItemView.setDataContextByOrderDataViewModel(goodItem);
					areaGoods.addView(goodItemView);

				}

			}
			// Sums the shipping fees of this package's goods as float.
			float price = 0 ;
			for(int s = 0; s<shipping.size();s++)
			{
				price+=shipping.get(s) ;
			}
			Object[] obj = {goods_id,price} ;

			list.add(obj);

		}
	}

	/*
     * 去除List中的重复记录（保留原顺序）
     */
	public static List<String> removeDuplicate(List<String> list) {
		// Clears and refills the argument itself and returns that same list. The caller passes a
		// copy so that brandIdList keeps one entry per good for indexOf. For example, [b1, b2, b1]
		// becomes [b1, b2].
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}
	@SuppressWarnings("unused")
	private void onChooseInvoiceType() {
		ArrayList<Tuple<String, Integer>> items = GoodBookingViewModel.getInvoiceTypeArr();
		MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>() {

			@Override
			public void execute(Tuple<String, Integer> args) {
				invoiceData = args;
			}
		});
	}

	//发货时间
	private void onChooseSendTime() {
		// The preselected index comes from the current label: 工作日送货 gives 0, 周末及节假日 gives 1 and 不限
		// gives 2. Any other label opens nothing. The picked tuple's arg1 becomes the new label,
		// and its arg2 is sent as shipping_type.
		ArrayList<Tuple<String, Integer>> items = GoodBookingViewModel.getSendTimeArr();
		if(tvSendTime.getText().equals("工作日送货")){
			MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>() {

				@Override
				public void execute(Tuple<String, Integer> args) {
					sendTimeData = args;
					tvSendTime.setText(sendTimeData.getArg1());
				}
			});
		}else if(tvSendTime.getText().equals("周末及节假日")){
			MessageNotifyToolkit.showItemsChooser2(this, "", items, 1, new Action<Tuple<String, Integer>>() {

				@Override
				public void execute(Tuple<String, Integer> args) {
					sendTimeData = args;
					tvSendTime.setText(sendTimeData.getArg1());
				}
			});
		}else if(tvSendTime.getText().equals("不限")){
			MessageNotifyToolkit.showItemsChooser2(this, "", items, 2, new Action<Tuple<String, Integer>>() {

				@Override
				public void execute(Tuple<String, Integer> args) {
					sendTimeData = args;
					tvSendTime.setText(sendTimeData.getArg1());
				}
			});
		}

	}

	//发货方式
	private void onChooseSendType() {
		// Same pattern as onChooseSendTime: 解体配送 preselects 0 and 合体配送 preselects 1. Picking 解体配送
		// rebuilds the packages and list; picking 合体配送 goes through loadGoodItems.
		ArrayList<Tuple<String, Integer>> items = GoodBookingViewModel.getSendTypeArr();
		if (tvSendType.getText().equals("解体配送")) {
			MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>() {

				@Override
				public void execute(Tuple<String, Integer> args) {
					sendTypeData = args;
					tvSendType.setText(sendTypeData.getArg1());
					// Picking "合体配送" keeps that label and shows the flat list. makeOrderAsync
					// chooses its branch from this label text, not from sendTypeData.
					if (sendTypeData.getArg1().equals("解体配送")) {
						loadGoodItemsByType();
					}
					if (sendTypeData.getArg1().equals("合体配送")) {
						tvSendType.setText("合体配送");
						loadGoodItems();
					}
				}
			});
		} else if (tvSendType.getText().equals("合体配送")) {
			MessageNotifyToolkit.showItemsChooser2(this, "", items, 1, new Action<Tuple<String, Integer>>() {

				@Override
				public void execute(Tuple<String, Integer> args) {
					sendTypeData = args;
					tvSendType.setText(sendTypeData.getArg1());
					if (sendTypeData.getArg1().equals("解体配送")) {
						loadGoodItemsByType();
					}
					if (sendTypeData.getArg1().equals("合体配送")) {
						tvSendType.setText("合体配送");
						loadGoodItems();
					}
				}
			});
		}
	}
	/**
	 * Fetches the user's addresses asynchronously and shows the one marked default. Without a
	 * break, the last default in the list wins. If none is default, nothing changes and the empty
	 * tip stays visible. A response arriving after the user picked an address replaces that pick
	 * when a default exists.
	 */
	private void loadDefaultAddress()
	{
		FetchAddressRequest req = new FetchAddressRequest();
		req.params = new FetchAddressRequest.Data();
		getRemoteSvcProxy().sendAsync(req, AddressListResponse.class, new McChannelEventsDelegate<AddressListResponse>(getSmiPageComponmentProxy()) {
			@Override
			protected void onObjectRead(AddressListResponse resp) {
				List<Address> addrs = resp.result;

				List<AddressViewModel> addrsVm = ViewModelConverter.convertToViewModel(AddressViewModel.class, addrs);

				for (AddressViewModel addrVm : addrsVm) {
					if (addrVm.isDefault()) {
						addressViewModel = addrVm;
						tvBuyer.setText(addressViewModel.getNameWithPrefix());
						tvPhone.setText(addressViewModel.getPhone());
						tvPlaceTip.setText(addressViewModel.getPlaceTipStr());
						tvAddressEmptyTip.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * On a failed check this shows the tip and sends nothing.
	 */
	private void createOrderFromShopCartAsync() {
		CheckResult checkResult = verifyFields();
		if (!checkResult.IsValid) {
			MessageNotifyToolkit.showTipDialog(this, checkResult.ErrorTip);
		} else {
			makeOrderAsync();
		}
	}


	private void makeOrderAsync()
	{
		// The two branches build the same request, except that only the 解体配送 branch sets break_v1
		// to the package list. shipping_type is set only after a delivery-time pick.
		// invoice_content is sent even when the title field is empty.
		if(tvSendType.getText().equals("解体配送"))
		{
			MakeShopcartToOrderRequest req = new MakeShopcartToOrderRequest();
			req.params = new MakeShopcartToOrderRequest.Data();
			req.params.address_id = addressViewModel.getAddressId();
			req.params.goods_id = pageParam.getGoodsIdStr();
			req.params.break_v1=list ;

			if(sendTimeData != null)
				req.params.shipping_type = sendTimeData.getArg2();

			if (invoiceData != null)
				req.params.invoice_type = invoiceData.getArg2();

			req.params.invoice_content = etCorpTitle.getText().toString();

			getRemoteSvcProxy().sendAsync(req, PrepayResponse.class, new McChannelEventsDelegate<PrepayResponse>(getSmiPageComponmentProxy())
			{

				@Override
				protected void onObjectRead(PrepayResponse prepayResponse)
				{
					// prepayData is stored before onPay because onPay and the later onPayResult
					// both read it.
					prepayData = prepayResponse.result;
					onPay();
				}

			});
		}else
		{
			MakeShopcartToOrderRequest req = new MakeShopcartToOrderRequest();
			req.params = new MakeShopcartToOrderRequest.Data();
			req.params.address_id = addressViewModel.getAddressId();
			req.params.goods_id = pageParam.getGoodsIdStr();

			if(sendTimeData != null)
				req.params.shipping_type = sendTimeData.getArg2();
			
			if (invoiceData != null)
				req.params.invoice_type = invoiceData.getArg2();

			req.params.invoice_content = etCorpTitle.getText().toString();

			getRemoteSvcProxy().sendAsync(req, PrepayResponse.class, new McChannelEventsDelegate<PrepayResponse>(getSmiPageComponmentProxy())
			{

				@Override
				protected void onObjectRead(PrepayResponse prepayResponse)
				{
					prepayData = prepayResponse.result;
					onPay();
				}

			});
		}
	}

	/**
	 * The address is the only field checked.
	 */
	private CheckResult verifyFields() {
		if (addressViewModel == null) {
			return CheckResult.createFailure(AppBase.getString(R.string.text_tip_pleasechoose_address));
		}

		return CheckResult.createPass();
	}

	/**
	 * subject and body fall back to the generic title when the order's text is null or empty. The
	 * channel follows payViaWeixin at the moment the response arrives.
	 */
	private void onPay()
	{
		String payInfoTitle = AppBase.getString(R.string.text_pay_info_title_generic);
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.outTradeNo = prepayData.order.trade_sn;
		payOrderInfo.subject = TextUtils.isEmpty(prepayData.order.desc_subject) ? payInfoTitle : prepayData.order.desc_subject;
		payOrderInfo.body = TextUtils.isEmpty(prepayData.order.desc_body) ? payInfoTitle : prepayData.order.desc_body;
		payOrderInfo.price = prepayData.order_amount;
		payOrderInfo.notifyUrl = prepayData.alipay_notifyurl;
		payOrderInfo.goodname = payInfoTitle;

		if (!payViaWeixin) {
			startPayTransaction(payOrderInfo, EnumPayChannel.Alipay);
		} else {
			startPayTransaction(payOrderInfo, EnumPayChannel.Weixin);
		}
	}

	@Override
	protected void onPayResult(PayResult payResult) {
		// Opens the result page with the status, goods, prepay data and channel, then closes this
		// page.
		Intent intent = new Intent(MultiGoodPayStationPage.this, PayResultPage.class);
		PayResultPage.PageParam targetPageParam = new PayResultPage.PageParam();
		targetPageParam.payStatus = payResult.Status;
		targetPageParam.orderDataViewModelMulti = pageParam.goods;
		targetPageParam.prepayData = prepayData;
		targetPageParam.payChannel = (payViaWeixin?EnumPayChannel.Weixin:EnumPayChannel.Alipay);


		// Both target pages receive their parameter under this extra key.
		intent.putExtra("smipage_param", targetPageParam);
		startActivity(intent);
		finish();

		// 未支付成功才跳转到订单详情页
		if (payResult.Status != EnumTransactionStatus.Completed) {
			// 跳转到订单详情页
			Intent orderDetailPageIntent = new Intent(MultiGoodPayStationPage.this, OrderDetailPage.class);
			OrderDetailPage.PageParam orderDetailPageParam = new OrderDetailPage.PageParam();
			// Prefers the top-level order_id and falls back to the nested order's id when that one
			// is empty.
			if (TextUtils.isEmpty(prepayData.order_id))
			{
				orderDetailPageParam.orderId = prepayData.order.order_id;
			}
			else
			{
				orderDetailPageParam.orderId = prepayData.order_id;
			}
			orderDetailPageIntent.putExtra("smipage_param", orderDetailPageParam);
			startActivity(orderDetailPageIntent);
		}
	}

	@Override
	protected void onPayCanceled() {
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed address pick is handled here; every other result goes to the base
		// class. The picked address replaces any default shown and fills the same labels as
		// loadDefaultAddress.
		if (requestCode == UserAddressListPage.PageParam.RequestCode_Choose
				&& resultCode == MCActivityBase.Params.ResultCode_Completed) {
			Address address = (Address) data.getSerializableExtra("ResultData_Choosed");
			addressViewModel = new AddressViewModel();
			addressViewModel.wrap(address);
			tvBuyer.setText(addressViewModel.getNameWithPrefix());
			tvPhone.setText(addressViewModel.getPhone());
			tvPlaceTip.setText(addressViewModel.getPlaceTipStr());
			tvAddressEmptyTip.setVisibility(View.GONE);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
