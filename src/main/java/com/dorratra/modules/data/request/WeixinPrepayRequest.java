/*
 * Defines the ("order", "get_weixin_sign") payload, holding a float order_amount with goods_name
 * and trade_sn strings for the caller to fill.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class WeixinPrepayRequest extends MCRequestBase<WeixinPrepayRequest.Data> {

    public static class Data extends MCRequestData {

        public float order_amount;
        public String goods_name;
        public String trade_sn;

        public Data() {
            super("order", "get_weixin_sign");
        }
    }
}
