package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.league.api.model.BaseRequestListData;

/**
 * Extends the league BaseRequestListData, not normandy's same-named class used by
 * CommentListResult.
 */
public class TaskCommentListResult extends BaseRequestListData<TaskComment> {
  
}
