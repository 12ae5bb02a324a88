/*
 * Binds the hsbase list wrapper to the league CommentInfo type, not this package's CommentInfo.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.league.api.model.comment.CommentInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CommentListResult extends BaseRequestListData<CommentInfo> {
  
}
