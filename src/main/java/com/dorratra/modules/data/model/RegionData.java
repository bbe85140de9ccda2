/*
 * Holds a region's numeric id and its name.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class RegionData extends SMIModelBase {
    public int region_id;
    public String region_name;
}
