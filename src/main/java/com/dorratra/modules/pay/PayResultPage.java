/*
 * Shows the outcome of a payment. It first renders the ordered goods from the page parameters. If
 * the caller reported Completed, it asks the server to confirm and shows success or failure from
 * the reply; any other status shows failure at once. On confirmed success it raises events that
 * close the booking and pay-station pages. The status text doubles as state: the left title button
 * compares it with the success string to choose which order list to open.
 */
package com.dorratra.modules.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.common.eventbus.EventParameter;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.model.PrepayData;
import com.dorratra.modules.data.request.QueryPayResultRequest;
import com.dorratra.modules.data.response.PayResultResponse;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.guiframe.MainFramePage;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.modules.mall.pay.GoodBookingPage;
import com.dorratra.modules.mall.pay.OrderDetailPage;
import com.dorratra.modules.mall.pay.PayStationPage;
import com.dorratra.smi.SMIEnvironmentImpl;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.eventbus.EventBusEvents;

import java.util.List;

public class PayResultPage extends MCActivityBase {

    /**
     * Delivered through getPageParam; prepayData and payChannel are dereferenced by the requery
     * when payStatus is Completed, and prepayData again when the header is clicked, so they must
     * be set in those cases.
     */
    public static class PageParam extends PageParamBase {

        /**
         * Single good bound to the header view; when null the header is hidden.
         */
        public GoodBookingViewModel goodViewModel;
        /**
         * Each entry becomes its own header view appended to areaGoodsPreview.
         */
        public List<GoodBookingViewModel> goodViewModelMulti;
        public List<OrderDataViewModel> orderDataViewModelMulti;
        public EnumTransactionStatus payStatus;
        public EnumPayChannel payChannel;
        public PrepayData prepayData;

    }

    @FromId(R.id.ctlGoodBookingHeadView)
    private GoodBookingHeaderView ctlGoodBookingHeadView;

    @FromId(R.id.areaGoodsPreview)
    private ViewGroup areaGoodsPreview;

    @FromId(R.id.tvPayStatus)
    private TextView tvPayStatus;

    @FromId(R.id.ivPayStatus)
    private ImageView ivPayStatus;

    @FromId(R.id.areaOperate)
    private View areaOperate;

    @FromId(R.id.btnOperationType)
    private Button btnOperationType;

    /**
     * Cached in onCreate and read later by the requery request and the click handlers.
     */
    private PageParam pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_payresult);
        setPageTitle(R.string.text_title_payresult);
        getTitlebarView().configRightText(R.string.text_return_main);

        // The cast assumes the page was opened with a PayResultPage.PageParam.
        this.pageParam = (PageParam) getPageParam();
        if(pageParam.goodViewModel!=null)
        {
            VMBinder.getDefault().bind(ctlGoodBookingHeadView, pageParam.goodViewModel);
        }
        else
        {
            ctlGoodBookingHeadView.setVisibility(View.GONE);
        }

        // Both lists may be set at once: order-data entries are appended first, then good-booking
        // entries. A null list adds nothing.
        if(pageParam.orderDataViewModelMulti!=null)
        {
            for (OrderDataViewModel odVm : pageParam.orderDataViewModelMulti) {
                GoodBookingHeaderView goodItemView = new GoodBookingHeaderView(this);
                goodItemView.setDataContextByOrderDataViewModel(odVm);
                areaGoodsPreview.addView(goodItemView);
            }
        }
        if(pageParam.goodViewModelMulti!=null)
        {
            for (GoodBookingViewModel gbVm : pageParam.goodViewModelMulti) {
                GoodBookingHeaderView goodItemView = new GoodBookingHeaderView(this);
                goodItemView.setDataContext(gbVm);
                areaGoodsPreview.addView(goodItemView);
            }
        }

        // Only a reported Completed triggers a server check; Start, Paying, ResultVerify, Error,
        // Canceled and null all go straight to the failure display.
        if (pageParam.payStatus == EnumTransactionStatus.Completed)
            onRequeryPayState();
        else
            onPayFailure();

        // Opens the order detail for prepayData.order_id. The listener is attached even when the
        // header has been hidden.
        ctlGoodBookingHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayResultPage.this, OrderDetailPage.class);
                OrderDetailPage.PageParam targetPageParam = new OrderDetailPage.PageParam();
                targetPageParam.orderId = pageParam.prepayData.order_id;
                intent.putExtra("smipage_param", targetPageParam);
                PayResultPage.this.startActivity(intent);
            }
        });

    }

    /**
     * Shows the failure text and icon and makes the operate button finish this page, returning to
     * the activity below it. It can also run after a server reply, replacing the earlier display.
     */
    private void onPayFailure()
    {
        areaOperate.setVisibility(View.VISIBLE);
        btnOperationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新支付
                PayResultPage.this.finish();
            }
        });

        tvPayStatus.setText(R.string.text_pay_tip_failure);
        ivPayStatus.setImageResource(R.mipmap.ic_pay_failure);
    }

    /**
     * Sends an asynchronous query with the order id, the channel's pay id, the trade serial and
     * trade_status fixed to "1". The reply alone decides whether success or failure is shown.
     */
    private void onRequeryPayState(){
        QueryPayResultRequest request = new QueryPayResultRequest();
        request.params = new QueryPayResultRequest.Data();
        ((QueryPayResultRequest.Data) request.params).order_id = pageParam.prepayData.order.order_id;
        ((QueryPayResultRequest.Data) request.params).pay_id = pageParam.payChannel.getPayId();
        ((QueryPayResultRequest.Data) request.params).trade_sn = pageParam.prepayData.order.trade_sn;
        ((QueryPayResultRequest.Data) request.params).trade_status="1";
        getRemoteSvcProxy().sendAsync(
                request, PayResultResponse.class,
                new DefaultChannelEventsDelegate<PayResultResponse>(getSmiPageComponmentProxy()) {

                    @Override
                    protected void onObjectRead(PayResultResponse resp) {
                        // Only code 200 counts as confirmed; any other code shows failure.
                        if(resp.code == 200){
                            onPaySuccessful();
                        }else{
                            onPayFailure();
                        }
                    }

                    // Routes business errors into onObjectRead, so a non-200 reply still reaches
                    // the failure display.
                    @Override
                    protected boolean handleCustomBizError(PayResultResponse resp) {
                        onObjectRead(resp);
                        return false;
                    }

                    // A session or transport error is also shown as a payment failure.
                    @Override
                    public void onSessionError(Exception ex) {
                        onPayFailure();
                    }
                }
        );
    }

    /**
     * Raises ClosePageSeries for GoodBookingPage and then PayStationPage so the purchase flow
     * behind this page closes. It then relabels the operate button to lead back to the main frame.
     */
    private void onPaySuccessful(){
        EventParameter ep = EventParameter.create(GoodBookingPage.class);
        SMIEnvironmentImpl.getInstance().getEventsController().raiseEvent(EventBusEvents.ClosePageSeries, ep);

        // Each event gets a fresh parameter object; only the variable is reused.
        ep = EventParameter.create(PayStationPage.class);
        SMIEnvironmentImpl.getInstance().getEventsController().raiseEvent(EventBusEvents.ClosePageSeries, ep);

        areaOperate.setVisibility(View.VISIBLE);
        btnOperationType.setText("继续购买");
        btnOperationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the main frame, then raises ClosePageBut naming MainFramePage by class
                // name.
                Intent intent = new Intent(PayResultPage.this, MainFramePage.class);
                PayResultPage.this.startActivity(intent);

                EventParameter ep = EventParameter.create(MainFramePage.class.getName());
                SMIEnvironment.getInstance().getEventsController().raiseEvent(com.dorratra.smi.EventBusEvents.ClosePageBut, ep);
            }
        });
        tvPayStatus.setText(R.string.text_pay_tip_successful);
        ivPayStatus.setImageResource(R.mipmap.ic_pay_successs);
    }

    @Override
    public void onTitleLeftButtonPressed() {
        // Success is detected from the displayed text, so it must match text_pay_tip_successful
        // exactly. Success opens the Delivering order list; any other state, including one still
        // awaiting the server reply, opens UnPayed.
        if(getString(R.string.text_pay_tip_successful).equals(tvPayStatus.getText().toString())){
            Intent intent = new Intent(this,OrderListPage.class);
            OrderListPage.PageParam pageParam =  new OrderListPage.PageParam();
            pageParam.orderType = EnumOrderType.Delivering;
            intent.putExtra("smipage_param", pageParam);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,OrderListPage.class);
            OrderListPage.PageParam pageParam =  new OrderListPage.PageParam();
            pageParam.orderType = EnumOrderType.UnPayed;
            intent.putExtra("smipage_param", pageParam);
            startActivity(intent);
        }
    }

    @Override
    public void onTitleRightButtonPressed() {
        // Same navigation as the success button: start the main frame, then raise ClosePageBut
        // with its class name.
        Intent intent = new Intent(this,MainFramePage.class);
        startActivity(intent);

        EventParameter ep = EventParameter.create(MainFramePage.class.getName());
        SMIEnvironment.getInstance().getEventsController().raiseEvent(com.dorratra.smi.EventBusEvents.ClosePageBut, ep);
    }

}
