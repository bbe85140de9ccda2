/*
 * Defines the ("flow", "cart") payload, which adds no fields to MCRequestData; only its
 * constructor pair sets it apart.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.base.network.MCRequestData;

public class GetShopCarListRequest extends MCRequestBase<GetShopCarListRequest.Data> {

    public static class Data extends MCRequestData {

        public Data() {
            super("flow", "cart");
        }
    }
}
