package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.WeixinPrepayData;

/**
 * Response wrapping a single WeixinPrepayData payload as its result.
 */
public class WeixinPrepayResponse extends McResponseBase<WeixinPrepayData>{
}
