/*
 * Binds the hsbase list wrapper to the hstaskcomment TaskComment type, not this package's
 * TaskComment.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.hstaskcomment.api.model.TaskComment;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class TaskCommentListResult extends BaseRequestListData<TaskComment> {
  
}
