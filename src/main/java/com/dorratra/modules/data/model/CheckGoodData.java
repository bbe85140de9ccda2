/*
 * Holds a string no and a two-level map from string keys to integer-keyed strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

import java.util.Map;

public class CheckGoodData extends SMIModelBase {
    public String no;
    public Map<String, Map<Integer, String>> attr_number;
}
