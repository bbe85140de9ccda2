/*
 * Holds one selectable attribute option: label, price and id as strings, and an is_selected flag.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class GoodAttribute extends SMIModelBase {
    public String label;
    public String price;
    public String id;
    public boolean is_selected;
}
