/*
 * Typed response whose result is one OrderDetailData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.OrderDetailData;

public class OrderDetailResponse extends McResponseBase<OrderDetailData> {
}
