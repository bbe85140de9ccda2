/*
 * Typed response whose result is a list of GoodInfoData entries.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.GoodInfoData;

import java.util.List;

public class GoodListResponse extends McResponseBase<List<GoodInfoData>> {

}
