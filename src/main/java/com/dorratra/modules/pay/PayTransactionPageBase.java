/*
 * Base for the channel pay pages opened by PayDirector. It reads the order from the Intent, and
 * subclasses advance a transaction status through setPayStatus. Each status change updates the
 * info label, and Completed and Error close the page automatically. closePage turns any unfinished
 * status into Canceled and returns ResultCode_TransactionEnd with a PayResult to the starting
 * page.
 */
package com.dorratra.modules.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;

public class PayTransactionPageBase extends MCActivityBase {

    @FromId(R.id.btnSure)
    private View btnSure;

    @FromId(R.id.tvInfoLabel)
    private TextView tvInfoLabel;

    @FromId(R.id.areaInfo)
    private View areaInfo;

    /**
     * Null until the first setPayStatus runs. It is written only inside the posted Runnable or in
     * closePage.
     */
    private EnumTransactionStatus payStatus;

    private PayOrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithoutWindowWrapper(R.layout.page_paytransaction);

        Intent intent = getIntent();
        orderInfo = (PayOrderInfo) intent.getSerializableExtra(PayDirector.Params.page_orderinfo);

        // The confirm button goes through closePage, so a result is reported as for any other
        // exit.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayTransactionPageBase.this.closePage();
            }
        });
    }

    /**
     * Posts the change to the UI thread, where the old and new status are passed to
     * onPayStatusChanged. That handler may close the page.
     */
    protected void setPayStatus(EnumTransactionStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EnumTransactionStatus previousPayStatus = payStatus;
                payStatus = status;
                onPayStatusChanged(previousPayStatus, payStatus);
            }
        });
    }

    /**
     * Canceled has no branch and leaves the label unchanged. Subclasses can override this to react
     * to transitions.
     */
    protected void onPayStatusChanged(EnumTransactionStatus previousPayStatus, EnumTransactionStatus payStatus) {
        if (payStatus == EnumTransactionStatus.Start) {
            tvInfoLabel.setText("正在启动支付组件");
        } else if (payStatus == EnumTransactionStatus.Paying) {
            tvInfoLabel.setText("等待完成支付操作");
        } else if (payStatus == EnumTransactionStatus.Completed) {
            tvInfoLabel.setText("支付成功");
            // closePage keeps Completed because hasEnd is true for it, so the caller receives
            // Completed; the same holds for Error below.
            closePage();
        } else if (payStatus == EnumTransactionStatus.Error) {
            tvInfoLabel.setText("未完成支付");
            closePage();
        } else if (payStatus == EnumTransactionStatus.ResultVerify) {
            tvInfoLabel.setText("校验支付结果中");
        }
    }

    protected PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    @Override
    public void closePage() {
        // Null, Start, Paying and ResultVerify become Canceled, while Error and Completed are
        // kept. The result is set before super.closePage is called.
        if (!EnumTransactionStatus.hasEnd(payStatus)) payStatus = EnumTransactionStatus.Canceled;
        PayResult payResult = new PayResult();
        payResult.Status = payStatus;
        Intent resultIntent = new Intent();
        resultIntent.putExtra(PayDirector.Params.ResultParam_PayResult, payResult);
        setResult(PayDirector.Params.ResultCode_TransactionEnd, resultIntent);
        super.closePage();
    }
}
