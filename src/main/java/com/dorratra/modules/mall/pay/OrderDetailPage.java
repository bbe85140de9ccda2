/*
 * Shows one order fetched by its id, fills the detail views, and drives the bottom pay bar
 * according to the order's state. onCreate wires the views and the bar action, then
 * loadOrderDetailData sends an async request whose result reaches onPageDataArrive, which stores
 * orderData, pageBookingVm and prepayData and renders them. The bar handler reads those same
 * fields: it opens the pay page, confirms delivery, or opens a comment page, depending on the
 * state. After a confirmed delivery or a completed single-good comment, the page finishes and
 * restarts itself with the same parameter, so the fresh instance reloads the order.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.mall.DeliveryInfoControl;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.model.OrderDetailData;
import com.dorratra.modules.data.request.ConfirmDeliveryRequest;
import com.dorratra.modules.data.request.OrderDetailRequest;
import com.dorratra.modules.data.response.OrderDetailResponse;
import com.dorratra.modules.data.response.PrepayResponse;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.FakeConverter;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.mall.order.OneEvaluatePage;
import com.dorratra.modules.mall.suggestion.GoodCommentPage;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;

import java.util.List;

public class OrderDetailPage extends MCActivityBase {
    //<editor-fold desc="Variables">

    @FromId(R.id.ctlBookingHeadView)
    private GoodBookingHeaderView ctlBookingHeadView;

    @FromId(R.id.areaGoodsPreview)
    private ViewGroup areaGoodsPreview;

    @FromId(R.id.ctlDeliveryInfo)
    private DeliveryInfoControl ctlDeliveryInfo;

    @FromId(R.id.areaPostage)
    private View areaPostage;

    @FromId(R.id.tvPostage)
    private TextView tvPostage;

    @FromId(R.id.ctlPayStationBar)
    private PayStationBar ctlPayStationBar;

    @FromId(R.id.areaInterflow)
    private View areaInterflow;

    @FromId(R.id.tvOrderStatus)
    private TextView tvOrderStatus;

    /*** 数据区 */
    @FromId(R.id.areaOrderInfo)
    private View areaOrderInfo;

    @FromId(R.id.tvOrderNo)
    private TextView tvOrderNo;

    @FromId(R.id.tvOrderTime)
    private TextView tvOrderTime;

    @FromId(R.id.tvDeliveryStartTime)
    private TextView tvDeliveryStartTime;

    @FromId(R.id.tvDeliveryEndTime)
    private TextView tvDeliveryEndTime;

    @FromId(R.id.tvCommentTime)
    private TextView tvCommentTime;

    /**
     * Read from getPageParam in onCreate; its orderId keys both the detail and the
     * confirm-delivery request, and the whole object is passed unchanged when this page relaunches
     * itself.
     */
    protected PageParam pageParam;

    /**
     * These three are set only in onPageDataArrive and stay null until the detail response
     * arrives; the click handler's null check on orderData covers that window.
     */
    private List<GoodBookingViewModel> pageBookingVm;
    private OrderDetailData orderData;
    private PrepayResponse prepayData;

    //</editor-fold>

    //<editor-fold desc="Page Controller">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_orderdetail);

        setPageTitle(R.string.text_title_orderdetail);

        // Must be assigned before loadOrderDetailData, which reads pageParam.orderId.
        pageParam = (PageParam) getPageParam();

        //空点击监听，拦截该区域的点击
        areaInterflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The bar can be tapped before any data has arrived; onPaystationBarButtonClicked then
        // returns at once because orderData is still null.
        ctlPayStationBar.setPayAction(new Runnable() {
            @Override
            public void run() {
                onPaystationBarButtonClicked();
            }
        });

        // Called last so the views and pageParam are ready when the response callback renders into
        // them.
        loadOrderDetailData();
    }

    private void loadOrderDetailData() {
        OrderDetailRequest orderReq = new OrderDetailRequest();

        orderReq.params = new OrderDetailRequest.Data();
        orderReq.params.id = pageParam.orderId;

        getRemoteSvcProxy().sendAsync(orderReq, OrderDetailResponse.class, new McChannelEventsDelegate<OrderDetailResponse>
                (getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(OrderDetailResponse data) {
                // data.result is the OrderDetailData that every later view and action on this page
                // is built from.
                onPageDataArrive(data.result);
            }
        });
    }

    /**
     * Resets the row to gray text on every call, then hides it when data is empty, null or the
     * literal text "null". Otherwise it shows the label resource followed by the value: a label
     * "No.: " with data "A1" yields "No.: A1".
     */
    private void setIfExist(TextView tvBlock, int fieldNameResId, String data) {
        tvBlock.setTextColor(getResources().getColor(R.color.rtc_ms_sc_textgray));
        if(TextUtils.isEmpty(data) || "null".equals(data)) {
            tvBlock.setVisibility(View.GONE);
        }
        else {
            tvBlock.setVisibility(View.VISIBLE);
            tvBlock.setText(AppBase.getString(fieldNameResId) + data);
        }
    }


    //</editor-fold>

    //<editor-fold desc="*** Paystation Action">

    private void onPaystationBarButtonClicked() {

        if(null == orderData) return;

        // Only the five EnumOrderType states below have an action; any other state leaves the tap
        // without effect.
        int orderState = orderData.getOrderState();

        if(orderState == EnumOrderType.UnPayed) {//未付款，跳转支付页面

            Intent intent = new Intent(this, PayStationPage.class);

            PayStationPage.PageParam targetPageParam = new PayStationPage.PageParam();

            targetPageParam.goodBookingViewModel = pageBookingVm;
            targetPageParam.prepayResponse = prepayData;
            // The address comes from the first booking view model, so the converted list must hold
            // at least one entry.
            targetPageParam.address = pageBookingVm.get(0).getAddressVm();

            intent.putExtra("smipage_param", targetPageParam);

            startActivity(intent);
        }
        else if(orderState == EnumOrderType.Delivering) {//已付款，待发货，确认收货

            onSureToDelivering();
        }
        else if(orderState == EnumOrderType.UnCommented) {//已发货，待我评论，跳转评论页

            // One good goes to GoodCommentPage started for a result, so onActivityResult can
            // reload this page; several goods go to OneEvaluatePage through a plain startActivity,
            // which triggers no reload on return.
            if(orderData.getOrderGoodsSize() <= 1) {

                Intent intent = new Intent(this, GoodCommentPage.class);

                GoodCommentPage.PageParam targetPageParam = new GoodCommentPage.PageParam();

                targetPageParam.goodId = orderData.goods.get(0).goods_id;
                targetPageParam.orderId = orderData.order_id;

                targetPageParam.Avatar = orderData.getAvatar();
                targetPageParam.GoodName = orderData.getGoods_name();


                targetPageParam.BuyAttributeTip = orderData.getBuyAttributeTip();
                targetPageParam.BuyCountTimesStr = orderData.getBuyCountTimesStr();
                targetPageParam.UnitGoodPriceStr = orderData.getUnitGoodPriceStr();

                intent.putExtra("smipage_param", targetPageParam);

                // onActivityResult matches this request code to decide whether to relaunch.
                startActivityForResult(intent, GoodCommentPage.PageParam.RequestCode_CommentToGood);

            } else {//多商品评论

                Intent intent = new Intent(this, OneEvaluatePage.class);

                // This local pageParam shadows the field only inside this block; the field keeps
                // the detail page's own parameter.
                OneEvaluatePage.PageParam pageParam = new OneEvaluatePage.PageParam();
                pageParam.orderId = orderData.order_id;
                pageParam.goodId = orderData.goods.get(0).goods_id;
                pageParam.goods = orderData.goods;

                intent.putExtra("smipage_param", pageParam);

                startActivity(intent);
            }

        }
        else if(orderState == EnumOrderType.UnAddCommented) {//已评论，追加评论

            // Same parameters and targets as the UnCommented branch; only the state that leads
            // here differs.
            if(orderData.getOrderGoodsSize() <= 1) {
                Intent intent = new Intent(this, GoodCommentPage.class);

                GoodCommentPage.PageParam targetPageParam = new GoodCommentPage.PageParam();

                targetPageParam.goodId = orderData.goods.get(0).goods_id;
                targetPageParam.orderId = orderData.order_id;

                targetPageParam.Avatar = orderData.getAvatar();
                targetPageParam.GoodName = orderData.getGoods_name();


                targetPageParam.BuyAttributeTip = orderData.getBuyAttributeTip();
                targetPageParam.BuyCountTimesStr = orderData.getBuyCountTimesStr();
                targetPageParam.UnitGoodPriceStr = orderData.getUnitGoodPriceStr();


                intent.putExtra("smipage_param", targetPageParam);

                startActivityForResult(intent, GoodCommentPage.PageParam.RequestCode_CommentToGood);

            } else {//多商品评论

                Intent intent = new Intent(this, OneEvaluatePage.class);

                OneEvaluatePage.PageParam pageParam = new OneEvaluatePage.PageParam();
                pageParam.orderId = orderData.order_id;
                pageParam.goodId = orderData.goods.get(0).goods_id;
                pageParam.goods = orderData.goods;

                intent.putExtra("smipage_param", pageParam);

                startActivity(intent);
            }

        } else if(orderState == EnumOrderType.Commented) {
            // Repeats the styling onPageDataArrive applies for Commented, so a tap in this state
            // only restyles the bar.
            ctlPayStationBar.setPayActionEnable();
            ctlPayStationBar.setBtnBg();
            ctlPayStationBar.setPayActionText(R.string.text_orderaction_commentdone);

        }

    }


    /**
     * Sends the confirm-delivery request for this order. When the response is read, a tip dialog
     * appears, and its callback finishes this page and starts a new one with the same parameter,
     * so the order is fetched again with its updated state.
     */
    private void onSureToDelivering() {
        ConfirmDeliveryRequest req = new ConfirmDeliveryRequest();

        req.params = new ConfirmDeliveryRequest.Data();
        req.params.id = pageParam.orderId;

        getRemoteSvcProxy().sendAsync(req, StringResponse.class, new McChannelEventsDelegate<StringResponse>
                (getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(StringResponse data) {

                MessageNotifyToolkit.showTipDialog(OrderDetailPage.this, "谢谢您Orz~", new Runnable() {
                    @Override
                    public void run() {
                        OrderDetailPage.this.finish();

                        Intent intent = new Intent(OrderDetailPage.this, OrderDetailPage.class);

                        intent.putExtra("smipage_param", pageParam);

                        startActivity(intent);
                    }
                });

            }
        });

    }

    /**
     * Stores the order first, because both converters and the bar handler read these fields.
     * pageBookingVm and prepayData are derived from the same order so PayStationPage can be opened
     * without another request.
     */
    private void onPageDataArrive(OrderDetailData orderData_) {

        this.orderData = orderData_;
        this.pageBookingVm = FakeConverter.convertToGoodBookingViewModel(orderData);
        this.prepayData = FakeConverter.convertToPrepayResponse(orderData);

        //<editor-fold desc="** 显示订单明细">

        OrderDataViewModel odVm = new OrderDataViewModel();
        odVm.wrap(orderData);

        // A multi-good order hides the single header and rebuilds areaGoodsPreview with one header
        // view per converted good.
        if(orderData.isTypeOfMultiGoodOrder()) {
            ctlBookingHeadView.setVisibility(View.GONE);
            // Clears existing children so the preview holds only the goods of this order.
            areaGoodsPreview.removeAllViews();

            List<GoodBookingViewModel> goods = FakeConverter.convertToGoodBookingViewModelArray(orderData);
            for(GoodBookingViewModel goodItem : goods) {
                GoodBookingHeaderView goodItemView = new GoodBookingHeaderView(this);
                goodItemView.setDataContext(goodItem);

                float goodUnitPrice;
                // The unit price follows the whole order's state from odVm, not the item: while
                // the order waits for or allows its final payment, every row shows shop_price;
                // otherwise each row shows goods_price.
                if(odVm.isWaitingForFinishPay() || odVm.isCouldFinishPay()) {
                    //获得的是预售商品价格
                    goodUnitPrice = goodItem.getRawData().shop_price;
                } else {
                    goodUnitPrice = goodItem.getRawData().goods_price;
                }

                goodItemView.setUnitPrice(goodUnitPrice);

                areaGoodsPreview.addView(goodItemView);
            }

        } else {
            ctlBookingHeadView.setDataContextByOrderDataViewModel(odVm);
        }

        // Delivery info and postage always come from the first booking view model, for single and
        // multi-good orders alike.
        ctlDeliveryInfo.setDataContext(pageBookingVm.get(0));
        ctlDeliveryInfo.setAddress(pageBookingVm.get(0).getAddressVm());

        tvPostage.setText(PriceToolkit.formatMoneyWithCurrency(pageBookingVm.get(0).getShippingFee()));

        //</editor-fold>

        int orderState = orderData.getOrderState();
        // Defaults used when orderState matches none of the branches below.
        ctlPayStationBar.setPayActionText(R.string.text_paystationbar_purcharse);
        tvOrderStatus.setText(R.string.text_orderstate_unpayed);



        {
            //<editor-fold desc="** 选择隐藏 联名卡 或 支付操作区域">

            areaInterflow.setVisibility(View.GONE);

            // The bar shows the whole order's order_amount, not a per-good price.
            ctlPayStationBar.setPayPriceText(PriceToolkit.formatMoneyWithCurrency(orderData.order_amount));

            //</editor-fold>
        }

        {
            //<editor-fold desc="** 显示订单时间，隐藏缺省货联名卡">

            //显示时间数据区域
            areaOrderInfo.setVisibility(View.VISIBLE);

            areaInterflow.setVisibility(View.GONE);

            // Each time row is hidden when its field is empty or the text "null", so an unshipped
            // order shows no delivery times.
            setIfExist(tvOrderNo, R.string.text_orderdetail_field_name_time_orderno, orderData.trade_sn);
            setIfExist(tvOrderTime, R.string.text_orderdetail_field_name_time_paytime, orderData.order_time);
            setIfExist(tvDeliveryStartTime, R.string.text_orderdetail_field_name_time_deliverstart, orderData.shipping_time);
            setIfExist(tvDeliveryEndTime, R.string.text_orderdetail_field_name_time_deliverend, orderData.confirm_time);
            setIfExist(tvCommentTime, R.string.text_orderdetail_field_name_time_comment, orderData.comment_time);



            //</editor-fold>


            if(orderData.order_status == 4 && orderData.pay_status == 0) {
                ctlDeliveryInfo.setVisibility(View.GONE);
                areaPostage.setVisibility(View.GONE);
            }

            // Sets the bar text and status label per state; for UnAddCommented and Commented the
            // status label reuses the action string.
            if(orderState == EnumOrderType.Delivering) {

                ctlPayStationBar.setPayActionText(R.string.text_orderaction_deliveried);

                tvOrderStatus.setText(R.string.text_orderstate_alreadydelivering);


            } else if(orderState == EnumOrderType.UnCommented) {
                ctlPayStationBar.setPayActionText(R.string.text_orderaction_comment);

                tvOrderStatus.setText(R.string.text_orderstate_delivered);

            } else if(orderState == EnumOrderType.UnPayed) {
                ctlPayStationBar.setPayActionText(R.string.text_orderaction_pay);

                tvOrderStatus.setText(R.string.text_orderstate_unpayed);

            } else if(orderState == EnumOrderType.UnAddCommented) {
                ctlPayStationBar.setPayActionText(R.string.text_orderaction_commentagain);

                tvOrderStatus.setText(R.string.text_orderaction_commentagain);

            } else if(orderState == EnumOrderType.Commented) {

                ctlPayStationBar.setPayActionText(R.string.text_orderaction_commentdone);
                ctlPayStationBar.setPayActionEnable();
                ctlPayStationBar.setBtnBg();
                tvOrderStatus.setText(R.string.text_orderaction_commentdone);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed comment finishes and relaunches the page to reload its data; any other
        // request code or result code leaves the page unchanged.
        if(requestCode == GoodCommentPage.PageParam.RequestCode_CommentToGood) {

            if(resultCode == Params.ResultCode_Completed) {
                finish();

                Intent intent = new Intent(this, OrderDetailPage.class);

                intent.putExtra("smipage_param", pageParam);

                startActivity(intent);
            }

        }
    }
    //</editor-fold>

    //<editor-fold desc="PageParam">
    public static class PageParam extends PageParamBase {
        /**
         * 订单号
         */
        public String orderId;

        public String goodId;

        public Object Avatar;

        public String GoodName;

        public String BuyAttributeTip;

        public String BuyCountTimesStr;

        public String UnitGoodPriceStr;

        public PageParam() {
        }

    }
    //</editor-fold>
}
