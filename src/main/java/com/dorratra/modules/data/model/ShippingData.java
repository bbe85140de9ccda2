/*
 * Holds an open_shipping int code and the list of shipping type strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class ShippingData extends SMIModelBase {
    public int open_shipping;
    public List<String> shipping_type;
}
