/*
 * Shows a booking's delivery summary: send time, buyer, phone, place tip and invoice details. A
 * layout is inflated into this RelativeLayout, and annotated fields are looked up by id and bound
 * to view-model properties. setDataContext binds a GoodBookingViewModel and hides the invoice
 * areas it has no data for. setAddress writes the buyer, phone and place views directly, so
 * whichever of the two calls runs later decides what those three views show at that moment.
 */
package com.dorratra.modules.controls.mall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dradator.common.log.LogRoot;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;

public class DeliveryInfoControl extends RelativeLayout {

    private GoodBookingViewModel data;
    private AddressViewModel addrVm;

    @FromId(R.id.tvSendTime)
    @BindProperty(value = "SendTimeStr", ignoreError = true)
    private TextView tvSendTime;

    @FromId(R.id.tvBuyer)
    @BindProperty(value = "BuyerNameWithPrefix", ignoreError = true)
    private TextView tvBuyer;

    @FromId(R.id.tvPhone)
    @BindProperty(value = "Phone", ignoreError = true)
    private TextView tvPhone;

    @FromId(R.id.tvPlaceTip)
    @BindProperty(value = "PlaceTipStr", ignoreError = true)
    private TextView tvPlaceTip;

    @FromId(R.id.areaInvoice)
    private View areaInvoice;

    @FromId(R.id.areaInvoiceTitle)
    private View areaInvoiceTitle;

    @FromId(R.id.etCorpTitle)
    @BindProperty(value = "InvoiceCorpTitle", ignoreError = true)
    private TextView etCorpTitle;

    @FromId(R.id.etCorpTitleType)
    @BindProperty(value = "InvoiceTitleStr", ignoreError = true)
    private TextView etCorpTitleType;


    public DeliveryInfoControl(Context context) {
        super(context);
        initialize();
    }


    public DeliveryInfoControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.ctl_delivery_info, this);
        Injector.inject(this);
    }


    /**
     * Any exception from binding or from the invoice checks is logged and not rethrown, so a null
     * or broken model leaves the layout as inflated. The invoice areas are only ever hidden here,
     * never made visible again.
     */
    public void setDataContext(GoodBookingViewModel data) {
        try {
            this.data = data;
            VMBinder.getDefault().bind(this, data);
            if (!data.hasInvoiceInfo()) {
                areaInvoice.setVisibility(GONE);
            }
            // The title row is hidden separately from the whole invoice area, so an invoice with
            // an empty corporate title keeps the area but loses that row. TextUtils.isEmpty treats
            // null the same as an empty string.
            if (TextUtils.isEmpty(data.getInvoiceCorpTitle())) {
                areaInvoiceTitle.setVisibility(GONE);
            }
        }
        catch (Exception ex) {
            LogRoot.error(ex);
        }
    }


    /**
     * Writes straight into views that also carry bindings and puts the localized address prefix
     * before the place tip. There is no try/catch here, so a null addrVm throws to the caller.
     */
    public void setAddress(AddressViewModel addrVm) {
        this.addrVm = addrVm;
        tvBuyer.setText(addrVm.getNameWithPrefix());
        tvPhone.setText(addrVm.getPhone());
        tvPlaceTip.setText(AppBase.getString(R.string.text_address_prefix) + addrVm.getPlaceTipStr());
    }
}
