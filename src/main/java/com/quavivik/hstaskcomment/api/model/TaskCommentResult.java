/*
 * Response wrapper that extends BaseRequestData and carries one TaskComment thread under the data
 * alias, with a getter and setter for it.
 */
package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

public class TaskCommentResult extends BaseRequestData {

    @Alias(name = "data")
    private TaskComment mTaskComment;

    public TaskComment getTaskComment() {
        return mTaskComment;
    }

    public void setTaskComment(TaskComment mTaskComment) {
        this.mTaskComment = mTaskComment;
    }

}
