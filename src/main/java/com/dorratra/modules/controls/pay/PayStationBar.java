/*
 * A bottom payment bar holding a primary pay button, a secondary button, a price text and a second
 * text. The layout is inflated with a white background, then its views are bound. Callers
 * configure the bar through setters. Prices are shown either raw or after the currency symbol.
 * Button actions are supplied as Runnables, which are wrapped in click listeners. Several setters
 * only restyle, hide or disable a button, and nothing in this class enables a button again after
 * it is disabled.
 */
package com.dorratra.modules.controls.pay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.data.viewmodel.PayStationViewModel;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class PayStationBar extends RelativeLayout {

    @FromId(R.id.btnPay)
    private Button btnPay;

    @FromId(R.id.btnSecondaryAction)
    private Button btnSecondaryAction;

    @FromId(R.id.tvPrice)
    private TextView tvPrice;

    @FromId(R.id.tvAll)
    private TextView tvAll;

    private PayStationViewModel dataVm;

    public PayStationBar(Context context) {
        super(context);
        initialize();
    }

    public PayStationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // inflate with a non-null root returns that root, so the white background is applied to
        // this bar itself and not to a child view.
        LayoutInflater.from(getContext()).inflate(R.layout.ctl_paystationbar, this)
                .setBackgroundColor(Color.WHITE);
        Injector.inject(this);
    }

    public void setTvAllGone()
    {
        tvAll.setVisibility(GONE);
    }
    public void setTvPriceGone()
    {
        tvPrice.setVisibility(GONE);
    }
    public void setDataContext(PayStationViewModel psVm) {
        this.dataVm = psVm;
        // Shows the view model's price string as it is, without the currency symbol that
        // setPriceValue adds.
        tvPrice.setText(dataVm.getPrice());
    }

    public void setBtnBuyColor()
    {
        btnPay.setBackgroundResource(R.drawable.drawable_color_nocount);
    }
    public void setBtnAddToCar()
    {
        btnSecondaryAction.setBackgroundResource(R.drawable.drawable_color_nocount);
    }
    public void setBtnBuyNoClick()
    {
        btnPay.setEnabled(false);
    }
    public void setBtnAddToCarNoClick()
    {
        btnSecondaryAction.setEnabled(false);
    }

    public void setPriceValue(String value) {
        // Example: value "12.50" is shown as the currency symbol string followed by "12.50".
        tvPrice.setText(AppBase.getString(R.string.currency_symbol_cny) + value);
    }
    public void setPriceValueNo(String value){tvPrice.setText(value);}

    public void setPayAction(Runnable payAction) {
        btnPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each call to setPayAction replaces the previous listener, so only the latest
                // Runnable runs on a tap.
                payAction.run();
            }
        });
    }

    public void setPayActionText(int text) {
        // text is a string resource id, which TextView.setText(int) looks up.
        btnPay.setText(text);
    }

    public void setPayActionEnable() {
        // Only disables the pay button; it does not change the button's style or its listener.
        btnPay.setEnabled(false);
    }

    public void setBtnBg() {
        btnPay.setBackgroundResource(R.drawable.drawable_bg_cancelbutton);
    }

    public void setPayPriceText(String price) {
        tvPrice.setText(price);
    }

    public void configSecondaryActionButton(String value, Runnable action) {
        // Makes the button visible itself, so callers need not also call seeSecondaryActionButton.
        btnSecondaryAction.setVisibility(VISIBLE);
        btnSecondaryAction.setText(value);
        btnSecondaryAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.run();
            }
        });
    }

    public void setDisableStyle() {
        btnPay.setBackgroundResource(R.drawable.drawable_color_cancel_pressed);
        btnPay.setEnabled(false);
        // With the listener cleared, the old pay action cannot run even if the button is later
        // re-enabled, unless setPayAction is called again.
        btnPay.setOnClickListener(null);
    }

    public void hideSecondaryActionButton() {
        btnSecondaryAction.setVisibility(GONE);
    }

    public void seeSecondaryActionButton() {
        btnSecondaryAction.setVisibility(VISIBLE);
    }

    public void setSecondaryText() {
        // Uses a fixed literal label, not a string resource.
        btnSecondaryAction.setText("加入购物车");
    }
}
