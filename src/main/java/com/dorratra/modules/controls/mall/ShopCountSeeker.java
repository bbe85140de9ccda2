/*
 * A quantity stepper view that inflates its layout, binds the number field and the plus and minus
 * buttons, and keeps the shown number in step with an OrderDataViewModel.
 * setDataContext(OrderDataViewModel) and setOnCountChangedListener must both be called before
 * either button is tapped, because each click uses pageViewModel and onCountChangeListener without
 * a null check. On every click the view model changes the count first. The field then shows the
 * view model's text, and the listener gets the new count.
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
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.mall.pay.GoodBookingPage;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class ShopCountSeeker extends RelativeLayout {

    @FromId(R.id.etCarCount)
    private EditText etCountInput;

    @FromId(R.id.btnCountAdd)
    private View btnCountAdd;

    @FromId(R.id.btnCountReduce)
    private View btnCountReduce;

    /**
     * Caches the buy count read in setDataContext(OrderDataViewModel); button clicks change the
     * view model but not this field.
     */
    private int count;

    private GoodBookingPage goodBookingPage;

    private TagItemViewModel tagItemViewModel;

    private OrderDataViewModel orderDataViewModel;

    private PayStationBar payStationBar;

    private OrderDataViewModel pageViewModel;

    private Action<Integer> onCountChangeListener;

    private Action<TagItemViewModel> onTagChooseChangedListener;

    public ShopCountSeeker(Context context) {
        super(context);
        initialize();
    }

    public ShopCountSeeker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_buycount, this);
        // Must run after inflate so that the views named by the @FromId ids exist in this layout
        // and can be bound.
        Injector.inject(this);
        // All three callbacks are empty, so typing in the field reaches neither the view model nor
        // the listener; only the buttons change the count.
        etCountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnCountAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //继续添加该商品
                pageViewModel.increaseBuyCount();
                // Reads the text back from the view model instead of computing it here, so the
                // field shows whatever bounds the view model applied.
                etCountInput.setText(pageViewModel.getBuyCountStr());
                onCountChangeListener.execute(pageViewModel.getBuyCount());
            }
        });
        btnCountReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //减少该商品
                pageViewModel.decreaseBuyCount();
                etCountInput.setText(pageViewModel.getBuyCountStr());
                onCountChangeListener.execute(pageViewModel.getBuyCount());
            }
        });
    }

    public void setDataContext(OrderDataViewModel orderDataViewModel) {
        this.pageViewModel = orderDataViewModel;
        // Example: a view model holding 3 stores 3 in count, and the field shows "3".
        count = pageViewModel.getBuyCount();
        etCountInput.setText(count+"");
    }

    /**
     * Changes only the shown text; pageViewModel keeps its own count, so the next button tap
     * replaces this text with the view model's value.
     */
    public void setDataContext(int count) {
        etCountInput.setText(count+"");
    }

    public void setOnCountChangedListener(Action<Integer> action) {
        onCountChangeListener = action;
    }

    public void setOnCountAndUpdataChangedListener(Action<TagItemViewModel> action) {
        onTagChooseChangedListener = action;
    }
}
