/*
 * Builds an Alipay order string from the order info the base page supplies and runs the payment.
 * Each stage is reported through setPayStatus: Start on the calling thread, then Paying and
 * finally Completed or Error from the worker thread.
 */
package com.dorratra.modules.pay.alipay;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.pay.EnumTransactionStatus;
import com.dorratra.modules.pay.PayOrderInfo;
import com.dorratra.modules.pay.PayTransactionPageBase;
import com.dorratra.store.R;

/**
 * Pays the order through Alipay; the payment runs off the main thread, as it blocks.
 */
public class AliTransactionPage extends PayTransactionPageBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayOrderInfo orderInfo = getOrderInfo();
        // Without order info nothing is sent: the page shows an error tip and closes.
        if (orderInfo == null) {
            MessageNotifyToolkit.showToast(this, R.string.text_pay_apperror);
            closePage();
            return;
        }

        // Fields are joined as key=value pairs separated by &, e.g.
        // out_trade_no=A1&subject=Cap&body=Red&total_fee=0.01&notify_url=... .
        final String order = "out_trade_no=" + orderInfo.outTradeNo
                + "&subject=" + orderInfo.subject
                + "&body=" + orderInfo.body
                + "&total_fee=" + orderInfo.price
                + "&notify_url=" + orderInfo.notifyUrl;
        final PayTask payTask = new PayTask(this);
        setPayStatus(EnumTransactionStatus.Start);
        new Thread(new Runnable() {
            @Override
            public void run() {
                setPayStatus(EnumTransactionStatus.Paying);
                boolean paid = payTask.pay(order);
                // A false result from pay is reported as Error.
                setPayStatus(paid ? EnumTransactionStatus.Completed : EnumTransactionStatus.Error);
            }
        }).start();
    }
}
