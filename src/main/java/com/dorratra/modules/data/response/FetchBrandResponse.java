/*
 * Typed response whose result is one BrandData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.BrandData;

public class FetchBrandResponse extends McResponseBase<BrandData> {
}
