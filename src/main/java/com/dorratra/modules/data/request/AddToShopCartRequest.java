/*
 * Defines the add-to-cart payload. Data fixes ("flow", "add_to_cart") and carries goods_id, the
 * spe string and an integer number for the caller to set.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class AddToShopCartRequest extends MCRequestBase<AddToShopCartRequest.Data> {

    public static class Data extends MCRequestData {
        public String goods_id;
        public String spe;
        public int number;

        public Data() {
            super("flow", "add_to_cart");
        }
    }
}
