/*
 * Lets the user review an order and pay it through one of two channels, using only the data the
 * caller put into PageParam: booking view models, the prepay response, an address and two mode
 * flags. onCreate shows the trade number, the goods (one header or a list), the total and the
 * delivery info, and wires the channel toggles and the pay bar. onPay builds a PayOrderInfo from
 * the prepay order and hands it to startPayTransaction in the base class. The base class answers
 * through onPayResult, which opens PayResultPage. The flag payViaWeixin links the toggles, onPay
 * and onPayResult.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.controls.mall.DeliveryInfoControl;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.OrderData;
import com.dorratra.modules.data.model.PrepayData;
import com.dorratra.modules.data.response.PrepayResponse;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.pay.EnumPayChannel;
import com.dorratra.modules.pay.PayOrderInfo;
import com.dorratra.modules.pay.PayResult;
import com.dorratra.modules.pay.PayResultPage;
import com.dorratra.modules.pay.PayStationActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;

import java.util.List;

public class PayStationPage extends PayStationActivityBase {
    @FromId(R.id.ctlGoodBookingHeaderView)
    private GoodBookingHeaderView ctlGoodBookingHeaderView;

    @FromId(R.id.areaGoodsPreview)
    private ViewGroup areaGoodsPreview;

    @FromId(R.id.ctlDeliveryInfo)
    private DeliveryInfoControl ctlDeliveryInfo;

    @FromId(R.id.ctlPayStationBar)
    private PayStationBar ctlPayStationBar;

    @FromId(R.id.tvTradeNo)
    private TextView tvTradeNo;

    @FromId(R.id.areaPayViaWeixin)
    private View areaPayViaWeixin;

    @FromId(R.id.cbPayViaWeixin)
    private ImageView cbPayViaWeixin;

    @FromId(R.id.areaPayViaAlipay)
    private View areaPayViaAlipay;

    @FromId(R.id.cbPayViaAlipay)
    private ImageView cbPayViaAlipay;

    //Flow Controllers
    private PageParam pageParam;

    /**
     * false selects Alipay and true selects Weixin. onPayResult reads it again to report the
     * channel, so it holds the latest toggle.
     */
    private boolean payViaWeixin;

    //</editor-fold>

    //<editor-fold desc="Page Controller">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_paystation);

        setPageTitle(R.string.text_title_paystation);


        // Everything below dereferences pageParam.prepayResponse.result.order and
        // goodBookingViewModel.get(0), so the caller must supply both.
        pageParam = (PageParam) getPageParam();


        // The screen shows order_sn, while onPay sends trade_sn as the out trade number.
        tvTradeNo.setText(pageParam.prepayResponse.result.order.order_sn);


        //<editor-fold desc="显示团购or普通购买数据 sample">

        //多商品显示模板
        if(pageParam.goodBookingViewModel.size() > 1) {

            ctlGoodBookingHeaderView.setVisibility(View.GONE);

            areaGoodsPreview.removeAllViews();

            List<GoodBookingViewModel> goods = pageParam.goodBookingViewModel;
            for(GoodBookingViewModel goodItem : goods) {
                GoodBookingHeaderView goodItemView = new GoodBookingHeaderView(this);
                goodItemView.setDataContext(goodItem);

                areaGoodsPreview.addView(goodItemView);
            }


        } else {
            ctlGoodBookingHeaderView.setDataContext(pageParam.goodBookingViewModel.get(0));
        }

        //</editor-fold>


        ctlPayStationBar.setPayPriceText(PriceToolkit.formatMoneyWithCurrency(pageParam.prepayResponse.result.order.order_amount));

        //绑定ViewModel数据
        VMBinder.getDefault().bind(this, pageParam.goodBookingViewModel);

        ctlPayStationBar.setPayActionText(R.string.text_paystationbar_purcharse);

        ctlPayStationBar.setPayAction(new Runnable() {
            @Override
            public void run() {
                onPay();
            }
        });


        areaPayViaWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPayViaWeixin.setImageResource(R.mipmap.ic__circle_check);
                cbPayViaAlipay.setImageResource(R.mipmap.ic__circle_uncheck);

                payViaWeixin = true;
            }
        });
        areaPayViaAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPayViaAlipay.setImageResource(R.mipmap.ic__circle_check);
                cbPayViaWeixin.setImageResource(R.mipmap.ic__circle_uncheck);

                payViaWeixin = false;
            }
        });

        // The initial selection is Alipay, set both in the icons and in payViaWeixin so the two
        // agree before any tap.
        cbPayViaAlipay.setImageResource(R.mipmap.ic__circle_check);
        cbPayViaWeixin.setImageResource(R.mipmap.ic__circle_uncheck);

        payViaWeixin = false;

        // Presale and finish-payment modes hide delivery info; otherwise it shows the first view
        // model with the caller's address.
        if(pageParam.isPresaleMode || pageParam.isFinishPayMode) {
            ctlDeliveryInfo.setVisibility(View.GONE);
        } else {
            ctlDeliveryInfo.setDataContext(pageParam.goodBookingViewModel.get(0));
            ctlDeliveryInfo.setAddress(pageParam.address);
            ctlDeliveryInfo.setVisibility(View.VISIBLE);
        }



        OrderData orderData = pageParam.prepayResponse.result.order;
        // Applied after the mode check, so an order with order_status 4 and pay_status 0 hides
        // delivery info even in normal mode.
        if(orderData.order_status == 4 && orderData.pay_status == 0) {
            ctlDeliveryInfo.setVisibility(View.GONE);
        }

    }


    /**
     * subject and body fall back to the generic title when the order's texts are empty. notifyUrl
     * always takes alipay_notifyurl, whichever channel is chosen, and goodname comes from the
     * first view model only.
     */
    private void onPay() {

        String payInfoTitle = AppBase.getString(R.string.text_pay_info_title_generic);

        PrepayData rv = pageParam.prepayResponse.result;


        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.outTradeNo = rv.order.trade_sn;
        payOrderInfo.subject = TextUtils.isEmpty(rv.order.desc_subject) ? payInfoTitle : rv.order.desc_subject;
        payOrderInfo.body = TextUtils.isEmpty(rv.order.desc_body) ? payInfoTitle : rv.order.desc_body;
        payOrderInfo.price = rv.order.order_amount;
        payOrderInfo.notifyUrl = rv.alipay_notifyurl;

        payOrderInfo.goodname = pageParam.goodBookingViewModel.get(0).getGoodName();

        if(!payViaWeixin) {
            startPayTransaction(payOrderInfo, EnumPayChannel.Alipay);
        } else {
            startPayTransaction(payOrderInfo, EnumPayChannel.Weixin);
        }


    }

    /**
     * 支付反馈回包
     * @param payResult
     */
    @Override
    protected void onPayResult(PayResult payResult) {

        //<editor-fold desc="跳转支付结果Page">

        Intent intent = new Intent(this, PayResultPage.class);

        // The result page receives the raw status, all booking view models, the prepay data and
        // the channel. This page stays open underneath.
        PayResultPage.PageParam targetPageParam = new PayResultPage.PageParam();

        targetPageParam.payStatus = payResult.Status;
        targetPageParam.goodViewModelMulti = pageParam.goodBookingViewModel;
        targetPageParam.prepayData = pageParam.prepayResponse.result;

        targetPageParam.payChannel = payViaWeixin ? EnumPayChannel.Weixin :
                EnumPayChannel.Alipay;

        intent.putExtra("smipage_param", targetPageParam);

        startActivity(intent);

        //</editor-fold>

    }

    /**
     * A cancelled payment leaves the page and the selected channel as they were, so the user can
     * pay again.
     */
    @Override
    protected void onPayCanceled() {

    }

    //</editor-fold>
    //<editor-fold desc="PageParam">

    public static class PageParam extends PageParamBase {
        /**
         * 用户选择的收货地址
         */
        public AddressViewModel address;

        /**
         * Its result.order supplies the trade number, the amount and the descriptions used in
         * onCreate and onPay.
         */
        public PrepayResponse prepayResponse;

        /**
         * The first entry also supplies the delivery info and the good name sent with the payment.
         */
        public List<GoodBookingViewModel> goodBookingViewModel;

        /** 预售模式的标志位 */
        public boolean isPresaleMode;

        /** 补尾款模式的标志位 */
        public boolean isFinishPayMode;
    }

    //</editor-fold>
}
