/*
 * A quantity picker: an edit field between minus and plus buttons. It keeps the buy count of a
 * GoodBookingViewModel and an OrderDataViewModel in step with the field. Typed text is clamped to
 * 1..999 and written to both models. The buttons step the booking model, write its count string
 * back into the field and report the new count to onCountChangeListener. Both models and the
 * listener are used without null checks, so all of them should be set before the user acts.
 */
package com.dorratra.modules.controls.mall;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dradator.common.Action;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.mall.pay.GoodBookingPage;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class GoodCount extends RelativeLayout {

	@FromId(R.id.etCarCount)
	private EditText etCarCount;

	@FromId(R.id.btnCountReduce)
	private View btnCountReduce;

	@FromId(R.id.btnCountAdd)
	private View btnCountAdd;

	private int count;

	private GoodBookingViewModel pageViewModel;
	private TagItemViewModel tagItemViewModel;
	private GoodBookingPage goodBookingPage;
	private PayStationBar payStationBar;
	private OrderDataViewModel orderDataViewModel;

	private Action<Integer> onCountChangeListener;

	public GoodCount(Context context) {
		super(context);
		initialize();
	}

	public GoodCount(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.partial_buycount, this);
		Injector.inject(this);
		etCarCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Example: "1500" becomes 999, and "0" or "-3" becomes 1. Empty or non-numeric
					// text, or any exception from either model, lands in the catch, which resets
					// only the count field to 1 and leaves the text and the models unchanged.
					count = Integer.parseInt(s.toString());
					if (count > 999) {
						count = 999;
					}
					if (count <= 0) {
						count = 1;
					}
					pageViewModel.setBuyCount(count);
					orderDataViewModel.setBuyCount(count);

				} catch (Exception e) {
					count = 1;

				}

			}
		});
		btnCountAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageViewModel.increaseBuyCount();
				// Setting the text runs afterTextChanged again, which writes the same count to
				// both models, so the order model follows button presses too.
				etCarCount.setText(pageViewModel.getBuyCountStr());
				onCountChangeListener.execute(pageViewModel.getBuyCount());
			}
		});
		btnCountReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageViewModel.decreaseBuyCount();
				etCarCount.setText(pageViewModel.getBuyCountStr());
				onCountChangeListener.execute(pageViewModel.getBuyCount());
			}
		});
	}

	/**
	 * Both overloads set the field text, which fires the watcher that writes to both models. The
	 * order in which the two overloads are called therefore decides what each model receives.
	 */
	public void setDataContext(GoodBookingViewModel pageViewModel) {

		this.pageViewModel = pageViewModel;
		count = this.pageViewModel.getBuyCount();
		etCarCount.setText(count + "");

	}

	public void setDataContext(OrderDataViewModel orderDataViewModel) {

		this.orderDataViewModel = orderDataViewModel;
		count = this.orderDataViewModel.getBuyCount();
		etCarCount.setText(count + "");

	}

	public void setOnCountChangedListener(Action<Integer> action) {
		onCountChangeListener = action;
	}

	private Action<TagItemViewModel> onTagChooseChangedListener;

	public void setOnCountAndUpdataChangedListener(Action<TagItemViewModel> onTagChooseChangedListener) {
		this.onTagChooseChangedListener = onTagChooseChangedListener;
	}

}
