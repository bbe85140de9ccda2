// Stand-in for the Alipay SDK's payment task (a billing service). No payment can be made: every
// order is answered "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * For tests only: true makes orders answer "paid". Nothing outside the tests sets it.
     */
    public static boolean payAnsweredPaidForTests = false;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks until the payment is over, like the SDK; true when the order was paid.
     */
    public boolean pay(String orderInfo) {
        return orderInfo != null && orderInfo.length() > 0 && payAnsweredPaidForTests;
    }
}
