/*
 * Binds MCRequestBase directly to AccountInfo, so no nested Data class is declared here.
 */
package com.dorratra.modules.data.request;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.data.account.AccountInfo;

public class ModifyProfileRequest extends MCRequestBase<AccountInfo> {

}
