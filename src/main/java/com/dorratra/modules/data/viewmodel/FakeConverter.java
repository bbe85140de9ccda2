/*
 * Turns an already loaded OrderDetailData into the types other screens take: one
 * GoodBookingViewModel per ordered good, or a PrepayResponse. Order-wide values (shipping fee and
 * consignee details) are copied onto every per-good view model. The prepay form copies order ids,
 * amount and status into a new response object.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.data.model.OrderData;
import com.dorratra.modules.data.model.OrderDetailData;
import com.dorratra.modules.data.model.OrderGoodInfo;
import com.dorratra.modules.data.model.PrepayData;
import com.dorratra.modules.data.response.PrepayResponse;

import java.util.ArrayList;
import java.util.List;

public class FakeConverter {

    /**
     * Expects non-null goods and consignee. Each good gets its own GoodDetailInfoData, so view
     * models share no detail object but all point at the same consignee. An order with no goods
     * gives an empty list.
     */
    public static List<GoodBookingViewModel> convertToGoodBookingViewModelArray(OrderDetailData orderData ){
        ArrayList<GoodBookingViewModel> arr = new ArrayList<GoodBookingViewModel>();

        GoodBookingViewModel vm;
        List<OrderGoodInfo> orderGoodInfos = orderData.goods;
        for(OrderGoodInfo good: orderGoodInfos){
            vm = new GoodBookingViewModel();
            GoodDetailInfoData gdid = new GoodDetailInfoData();
            gdid.goods_id = good.goods_id;
            gdid.buyCount = good.goods_number;
            // The order's total shipping_fee is set on every good, not split between them. Two
            // goods each carry the full fee.
            gdid.shipping_fee = orderData.shipping_fee;
            gdid.author_img = good.author_img;
            gdid.goods_thumb = good.goods_thumb;
            gdid.goods_name = good.goods_name;
            gdid.goodAttrsExtra = good.goods_attr;
            gdid.goods_price = good.goods_price;
            gdid.shop_price = good.shop_price;
            gdid.market_price = good.market_price;
            // Wrapped before the setters below, so those calls act on a view model that already
            // has its good data.
            vm.wrap(gdid);

            vm.setInvoiceCorpTitle(orderData.consignee.invoice_content );
            vm.setConsignee(orderData.consignee);
            vm.buyerName = orderData.consignee.consignee;
            vm.buyerPhone = orderData.consignee.mobile;
            vm.sendTimeStrFake = orderData.consignee.shipping_type;
            vm.invoiceTitleStrFake = orderData.consignee.invoice_type;
            arr.add(vm);
        }

        return arr;
    }

    /**
     * Delegates to convertToGoodBookingViewModelArray with identical results.
     */
    public static List<GoodBookingViewModel> convertToGoodBookingViewModel(OrderDetailData orderData ){
        return convertToGoodBookingViewModelArray(orderData);
    }
    /**
     * Only result is filled. Other inherited response fields keep their defaults. order_id and
     * order_sn appear both on result and on the nested order.
     */
    public static PrepayResponse convertToPrepayResponse( OrderDetailData orderData ){
        PrepayResponse prepayResp = new PrepayResponse();
        prepayResp.result = new PrepayData();
        prepayResp.result.order_id = orderData.order_id;
        prepayResp.result.order_sn = orderData.order_sn;

        prepayResp.result.order = new OrderData();
        prepayResp.result.order.order_id = orderData.order_id;
        prepayResp.result.order.order_sn = orderData.order_sn;
        prepayResp.result.order.trade_sn = orderData.trade_sn;
        prepayResp.result.order.order_amount = orderData.order_amount;
        // The subject and body are set to empty strings rather than left null.
        prepayResp.result.order.desc_subject = "";
        prepayResp.result.order.desc_body = "";
        prepayResp.result.order.order_status = orderData.order_status;

        return prepayResp;

    }

}
