/*
 * Holds a float price and a float shipping fee.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class PrebuyData extends SMIModelBase {
    public float price;
    public float shipping_fee;

}
