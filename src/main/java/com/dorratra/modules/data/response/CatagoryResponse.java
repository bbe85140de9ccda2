/*
 * Typed response whose result is a list of CatagoryItemData entries.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.CatagoryItemData;

import java.util.List;

public class CatagoryResponse extends McResponseBase<List<CatagoryItemData>> {
}
