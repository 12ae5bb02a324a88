package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.normandy.data.apimodel.BaseRequestListData;

/**
 * Uses normandy's BaseRequestListData, unlike TaskCommentListResult, which uses the league one.
 */
public class CommentListResult extends BaseRequestListData<CommentInfo> {
  
}
