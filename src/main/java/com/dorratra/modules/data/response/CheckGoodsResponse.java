/*
 * Typed response whose result is one CheckGoodData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.CheckGoodData;

public class CheckGoodsResponse extends McResponseBase<CheckGoodData> {
}
