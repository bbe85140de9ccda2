/*
 * Typed response whose result is one TopicData object.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.TopicData;

public class TopicInfoResponse extends McResponseBase<TopicData> {
}
