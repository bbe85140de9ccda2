/*
 * Typed response whose result is a list of Address entries.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.Address;

import java.util.List;

public class AddressListResponse extends McResponseBase<List<Address>> {
}
