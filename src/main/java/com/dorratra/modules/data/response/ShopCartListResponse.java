/*
 * Typed response whose result Data holds the listed goods as OrderDetailData entries and one
 * shipping_fee float for the whole list.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.OrderDetailData;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class ShopCartListResponse extends McResponseBase<ShopCartListResponse.Data> {
    public static class Data extends SMIModelBase{
        public float shipping_fee;
        public List<OrderDetailData> goods_list;
    }
}
