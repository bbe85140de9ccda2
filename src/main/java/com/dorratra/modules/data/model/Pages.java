/*
 * Holds the paging values count, page and record_count, all as strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class Pages extends SMIModelBase {
    public String count;
    public String page;
    public String record_count;
}
