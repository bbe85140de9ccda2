package com.dorratra.modules.base;

import com.dorratra.store.R;
import com.dradator.common.AppBase;

import java.util.Locale;

/**
 * Money as shown to the user: two decimals, with or without the currency symbol.
 */
public class PriceToolkit {

    public static String formatMoney(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatMoneyWithCurrency(float value) {
        return AppBase.getString(R.string.currency_symbol_cny) + formatMoney(value);
    }

    public static String getMoneyStrFromPriceValue(float value) {
        return formatMoneyWithCurrency(value);
    }
}
