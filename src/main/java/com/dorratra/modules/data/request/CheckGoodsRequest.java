/*
 * Defines the ("flow", "check_product_exist") payload, pairing one goods_id string with a
 * goods_attr list of strings for the caller to fill.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

import java.util.List;

public class CheckGoodsRequest extends MCRequestBase<CheckGoodsRequest.Data> {

    public static class Data extends MCRequestData {

        public String goods_id;
        public List<String> goods_attr;

        public Data() {
            super("flow", "check_product_exist");
        }
    }
}
