/*
 * Typed response whose result Data holds counts as ints (wait_pay, wait_shipping,
 * wait_extra_money, wait_comment), while cart and like arrive as strings.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.beldarel.smi.data.SMIModelBase;

public class RedCountInfoResponse extends McResponseBase<RedCountInfoResponse.Data> {
    public static class Data extends SMIModelBase{
        public int wait_pay;
        public int wait_shipping;
        public int wait_extra_money;
        public int wait_comment;
        public String cart;
        public String like;
    }
}
