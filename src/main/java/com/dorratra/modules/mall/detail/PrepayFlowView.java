/*
 * A two-stage prepay flow widget. One stage is presale and the other is finish-pay, and each shows
 * an icon, a duration, a status and a price. The constructor inflates the layout and injects the
 * annotated views. setDataContext then fills those views through the binder, using the property
 * names, and turns one stage's three texts red depending on is_open.
 */
package com.dorratra.modules.mall.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.data.model.PresaleFlowData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;

public class PrepayFlowView extends RelativeLayout {

    public PrepayFlowView(Context context) {
        super(context);
        initialize();
    }

    /**
     * At injection each field is found by its view id, and binding fills it from the data property
     * named in BindProperty.
     */
    @BindProperty("FlowOfPresaleIcon")
    @FromId(R.id.ivFlowOfPresale)
    private ImageView ivFlowOfPresale;

    @BindProperty("PresaleDurationStr")
    @FromId(R.id.tvPresaleDuration)
    private TextView tvPresaleDuration;

    @BindProperty("PresaleStatusStr")
    @FromId(R.id.tvPresaleStatus)
    private TextView tvPresaleStatus;

    @BindProperty("PresalePriceStr")
    @FromId(R.id.tvPresalePrice)
    private TextView tvPresalePrice;

    @BindProperty("FlowOfFinishPayIcon")
    @FromId(R.id.ivFlowOfFinishPay)
    private ImageView ivFlowOfFinishPay;

    @BindProperty("FinishPayDurationStr")
    @FromId(R.id.tvFinishPayDuration)
    private TextView tvFinishPayDuration;

    @BindProperty("FinishPayStatusStr")
    @FromId(R.id.tvFinishPayStatus)
    private TextView tvFinishPayStatus;

    @BindProperty("FinishPayPriceStr")
    @FromId(R.id.tvFinishPayPrice)
    private TextView tvFinishPayPrice;

    /**
     * Call this only after construction, because binding writes into the injected views. When
     * is_open is 1 the presale texts turn red; otherwise the finish-pay texts do. Colours are
     * never reset, so a view that is bound again with different data keeps the red from an earlier
     * call.
     */
    public void setDataContext(PresaleFlowData dataContext){
        VMBinder.getDefault().bind(this,dataContext);
        if (dataContext.is_open==1){
            tvPresaleDuration.setTextColor(AppBase.getColor(R.color.rtc_ms_sc_red));
            tvPresalePrice.setTextColor(AppBase.getColor(R.color.rtc_ms_sc_red));
            tvPresaleStatus.setTextColor(AppBase.getColor(R.color.rtc_ms_sc_red));
        } else {
            tvFinishPayPrice.setTextColor(AppBase.getColor(R.color.rtc_ms_sc_red));
            tvFinishPayDuration.setTextColor(AppBase.getColor(R.color.rtc_ms_sc_red));
            tvFinishPayStatus.setTextColor(AppBase.getColor(R.color.rtc_ms_sc_red));
        }

    }

    /**
     * The layout must be inflated first, because injection looks the ids up among this view's
     * children.
     */
    private void initialize(){
        LayoutInflater.from(getContext()).inflate(R.layout.ctl_prepayflow,this);
        Injector.inject(this);
    }
}
