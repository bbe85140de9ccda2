/*
 * Quantity picker for the booking page: an edit field between minus and plus buttons that drives
 * the buy count of a GoodBookingViewModel. Typed text is clamped to 1..999 and stored in the model
 * if one is bound. The buttons step the model, echo its count string back into the field and
 * report the new count to onCountChangeListener. setDataContext(int) only shows a number; the
 * buttons need a model bound through the other overload, and a listener set.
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
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.mall.pay.GoodBookingPage;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

/**
 * 商品件数 选择器控件
 *
 */
public class GoodCountSeeker extends RelativeLayout {

	@FromId(R.id.etCountInput)
	private EditText etCountInput;

	@FromId(R.id.btnCountReduce)
	private View btnCountReduce;

	@FromId(R.id.btnCountAdd)
	private View btnCountAdd;

	/**
	 * Last clamped value from the field or from a setDataContext call. The buttons read the
	 * model's count, not this one.
	 */
	private int count;

	private GoodBookingViewModel pageViewModel;
	private TagItemViewModel tagItemViewModel;
	private GoodBookingPage goodBookingPage;
	private PayStationBar payStationBar;

	private Action<Integer> onCountChangeListener;

	public GoodCountSeeker(Context context) {
		super(context);
		initialize();
	}

	public GoodCountSeeker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.partial_buycount_seeker, this);
		Injector.inject(this);
		etCountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Example: "0" gives 1 and "2000" gives 999. The clamped value is not written
					// back, so the field can still read 2000 while the model holds 999.
					count = Integer.parseInt(s.toString());
					if (count > 999) {
						count = 999;
					}
					if (count <= 0) {
						count = 1;

					}
					// With no view model bound, only the field shows the count.
					if (pageViewModel != null) {
						pageViewModel.setBuyCount(count);
					}

				} catch (Exception e) {
					// Unparsable text, such as an empty field, is replaced by "1". That runs this
					// watcher again, parses cleanly and stores 1 in the model.
					etCountInput.setText("1");

				}

			}
		});
		btnCountAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageViewModel.increaseBuyCount();
				// setText fires afterTextChanged, which stores the same count back into the model
				// before the listener is told.
				etCountInput.setText(pageViewModel.getBuyCountStr());
				onCountChangeListener.execute(pageViewModel.getBuyCount());
			}
		});
		btnCountReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageViewModel.decreaseBuyCount();
				etCountInput.setText(pageViewModel.getBuyCountStr());
				onCountChangeListener.execute(pageViewModel.getBuyCount());
			}
		});
	}

	/**
	 * Setting the text runs the watcher, which writes the count straight back into the model it
	 * was read from.
	 */
	public void setDataContext(GoodBookingViewModel pageViewModel) {

		this.pageViewModel = pageViewModel;
		count = this.pageViewModel.getBuyCount();
		etCountInput.setText(count + "");
	}

	/**
	 * Shows a count with no model behind it, so the watcher keeps the value only in count. A value
	 * outside 1..999 is clamped in count but shown in the field as given.
	 */
	public void setDataContext(int cou) {

		this.pageViewModel = pageViewModel;
		count = cou;
		etCountInput.setText(count + "");

	}

	public void setOnCountChangedListener(Action<Integer> action) {
		onCountChangeListener = action;
	}

	private Action<TagItemViewModel> onTagChooseChangedListener;

	public void setOnCountAndUpdataChangedListener(Action<TagItemViewModel> onTagChooseChangedListener) {
		this.onTagChooseChangedListener = onTagChooseChangedListener;
	}

}
