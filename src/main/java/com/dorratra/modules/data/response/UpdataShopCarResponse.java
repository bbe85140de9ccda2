/*
 * Typed response whose result is a plain string.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;

public class UpdataShopCarResponse extends McResponseBase<String> {
}
