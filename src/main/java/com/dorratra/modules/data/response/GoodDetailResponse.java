/*
 * Typed response whose result is one GoodDetailInfoData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.network.McResponseBase;

public class GoodDetailResponse extends McResponseBase<GoodDetailInfoData> {

}
