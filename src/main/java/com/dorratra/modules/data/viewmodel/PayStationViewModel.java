/*
 * Exposes a pay-station total for binding: getPrice puts the CNY currency symbol before the price
 * formatted by PriceToolkit.formatMoney.
 */
package com.dorratra.modules.data.viewmodel;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.data.model.PayStationInfoData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class PayStationViewModel extends ViewModelBase<PayStationInfoData> {
    public String getPrice() {
        return AppBase.getString(R.string.currency_symbol_cny)
                + PriceToolkit.formatMoney(data.price);
    }
}
