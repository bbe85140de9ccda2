/*
 * Defines the ("flow", "check_cart_goods_number") payload, whose single field rec_id is a list of
 * strings rather than one id.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

import java.util.List;

public class CheckCarNumberRequest extends MCRequestBase<CheckCarNumberRequest.Data> {

    public static class Data extends MCRequestData {

        public List<String> rec_id;

        public Data() {
            super("flow", "check_cart_goods_number");
        }
    }
}
