package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.UserMessageItemData;

import java.util.List;

/**
 * Response whose result payload is a list of UserMessageItemData entries.
 */
public class UserMessageResponse extends McResponseBase<List<UserMessageItemData>> {
}
