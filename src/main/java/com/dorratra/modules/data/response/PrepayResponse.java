/*
 * Typed response whose result is one PrepayData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.PrepayData;

public class PrepayResponse extends McResponseBase<PrepayData> {
}
