package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.account.AccountInfo;

/**
 * Response wrapping the AccountInfo returned on login.
 */
public class UserLoginResponse extends McResponseBase<AccountInfo>{
}
