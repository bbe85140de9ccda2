/*
 * Holds a plain name and value pair, both as strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class PairEntry extends SMIModelBase {
    public String value;
    public String name;

}
