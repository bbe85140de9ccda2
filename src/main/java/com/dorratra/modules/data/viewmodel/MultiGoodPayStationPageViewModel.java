/*
 * Computes the checkout total for a list of order rows: getPayStationViewModel adds every row's
 * subtotal to the shipping fee and wraps the sum in a new PayStationViewModel for display.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.PayStationInfoData;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.List;

public class MultiGoodPayStationPageViewModel extends ViewModelBase<List<OrderDataViewModel>>{
    public PayStationViewModel getPayStationViewModel(float shippingFee) {
        // Example: a shipping fee of 10 with subtotals 20 and 30.5 gives 60.5, and an empty list
        // gives the shipping fee alone.
        float totalPrice = shippingFee;
        for (OrderDataViewModel odVm : data) {
            totalPrice += odVm.getPriceValue();
        }

        PayStationInfoData psid = new PayStationInfoData();
        psid.price = totalPrice;

        PayStationViewModel psVm = new PayStationViewModel();
        psVm.wrap(psid);
        return psVm;
    }

}
