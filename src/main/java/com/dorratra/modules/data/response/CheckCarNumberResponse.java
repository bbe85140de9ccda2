/*
 * Typed response whose result is one CheckCarNumberData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.CheckCarNumberData;

public class CheckCarNumberResponse extends McResponseBase<CheckCarNumberData> {
}
