/*
 * Typed response whose result is a list of CommentItemData entries.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.CommentItemData;
import com.dorratra.modules.base.network.McResponseBase;

import java.util.List;

public class CommentsResponse extends McResponseBase<List<CommentItemData>> {
}
