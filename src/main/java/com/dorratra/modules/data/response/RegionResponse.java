/*
 * Typed response whose result is a list of RegionData entries.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.RegionData;

import java.util.List;

public class RegionResponse extends McResponseBase<List<RegionData>> {
}
