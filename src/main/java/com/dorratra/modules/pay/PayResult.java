/*
 * Returned in the pay page's result Intent, holding the final transaction status.
 */
package com.dorratra.modules.pay;

import com.beldarel.smi.data.SMIModelBase;

public class PayResult extends SMIModelBase {
    public EnumTransactionStatus Status;
}
