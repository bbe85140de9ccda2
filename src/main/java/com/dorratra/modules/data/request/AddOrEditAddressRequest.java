/*
 * Binds MCRequestBase directly to the Address model, so no nested Data class or constructor is
 * declared here.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.data.model.Address;

public class AddOrEditAddressRequest extends MCRequestBase<Address> {

}
