/*
 * Response wrapper whose data key holds one TaskComment from this package.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import o.ApiField;

public class TaskCommentResult extends BaseRequestData {

    /**
     * Stays null until it is set or filled from the response.
     */
    @ApiField(value = "data")
    private TaskComment mTaskComment;

    public TaskComment getTaskComment() {
        return mTaskComment;
    }

    public void setTaskComment(TaskComment taskComment) {
        this.mTaskComment = taskComment;
    }
}
