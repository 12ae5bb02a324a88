package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * A page of a subtask's comments.
 */
public class TaskCommentListResult extends BaseRequestListData<TaskComment> {
}
