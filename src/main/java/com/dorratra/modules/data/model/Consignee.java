/*
 * Holds a recipient's name, address and mobile with a shipping type, plus an int invoice type and
 * invoice content.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class Consignee extends SMIModelBase {
    public String shipping_type;
    public String consignee;
    public String address;
    public String mobile;

    public int invoice_type;
    public String invoice_content;
}
