/*
 * Holds a single float price on top of SMIModelBase.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class PayStationInfoData extends SMIModelBase {
    public float price;

}
