/*
 * Lists the payment channels, each carrying the integer id sent to the server as pay_id.
 */
package com.dorratra.modules.pay;

import java.io.Serializable;

public enum EnumPayChannel implements Serializable {
    Alipay(1),
    Weixin(2)
    ;

    private int payId;
    EnumPayChannel(int payId) {
        this.payId = payId;
    }

    public int getPayId() {
        return payId;
    }
}
