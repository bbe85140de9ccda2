/*
 * Typed response whose result is a list of OrderDetailData entries.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.OrderDetailData;

import java.util.List;

public class OrderListResponse extends McResponseBase<List<OrderDetailData>> {
}
