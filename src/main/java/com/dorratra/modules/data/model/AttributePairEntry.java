/*
 * Pairs a display name with the list of GoodAttribute values under it.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class AttributePairEntry extends SMIModelBase {
    public String name;
    public List<GoodAttribute> values;
}
