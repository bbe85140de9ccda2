/*
 * Typed response whose result is one PrebuyData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.PrebuyData;

public class PrebuyResponse extends McResponseBase<PrebuyData> {
}
