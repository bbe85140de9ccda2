/*
 * Header of the booking screen, showing the product thumbnail, name, unit price, chosen-attribute
 * tip and buy count. Each view found by @FromId is bound to the view-model property named in its
 * @BindProperty. The header can be bound to a GoodBookingViewModel or to an OrderDataViewModel.
 * setUnitPrice writes the price view directly, replacing what binding had put there when it runs.
 */
package com.dorratra.modules.controls.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;

public class GoodBookingHeaderView extends RelativeLayout {

	private GoodBookingViewModel goodBookingViewModel;

	@FromId(R.id.ivHead)
	@BindProperty(value = "GoodThumb")
	private ImageView ivHead;

	@FromId(R.id.tvGoodName)
	@BindProperty(value = "GoodName")
	private TextView tvGoodName;

	@FromId(R.id.tvUnitPrice)
	@BindProperty(value = "UnitPriceStr")
	private TextView tvUnitPrice;
	@FromId(R.id.tvBuyAttributeTip)
	@BindProperty(value = "BuyAttributeTip")
	private TextView tvBuyAttributeTip;

	@FromId(R.id.tvBuyCount)
	@BindProperty(value = "BuyCountTimesStr")
	private TextView tvBuyCount;

	public GoodBookingHeaderView(Context context) {
		super(context);
		initialize();
	}

	public GoodBookingHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.partial_goodbooking_head, this);
		Injector.inject(this);
	}

	public void setDataContext(GoodBookingViewModel pageViewModel) {
		this.goodBookingViewModel = pageViewModel;
		VMBinder.getDefault().bind(this, pageViewModel);
	}

	/**
	 * set unit price
	 * 
	 * @param scalePrice
	 */
	public void setUnitPrice(float scalePrice) {
		// Formats the float with its currency through PriceToolkit. Only the view changes; the
		// bound model keeps its own price.
		tvUnitPrice.setText(PriceToolkit.formatMoneyWithCurrency(scalePrice));
	}

	/**
	 * 绑定订单确认页面数据绑定
	 * 
	 * @param data
	 */
	public void setDataContextByOrderDataViewModel(OrderDataViewModel data) {
		// Binds the same views to the order model but, unlike setDataContext, does not keep a
		// reference to it.
		VMBinder.getDefault().bind(this, data);
	}
}
