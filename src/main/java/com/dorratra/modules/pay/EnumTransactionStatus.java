/*
 * Payment transaction states; hasEnd counts only Error and Completed as final, so Canceled, null
 * and in-progress states are not.
 */
package com.dorratra.modules.pay;

import java.io.Serializable;

public enum EnumTransactionStatus implements Serializable {
    Start,
    Paying,
    ResultVerify,
    Error,
    Completed,
    Canceled
    ;
    public static boolean hasEnd(EnumTransactionStatus status) {
        return status == Error || status == Completed;
    }
}
