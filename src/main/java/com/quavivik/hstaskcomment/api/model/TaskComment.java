/*
 * One thread of comments: a first-grade comment, the second-grade comments under it, and a floor
 * number. It is serializable and is returned as the data of TaskCommentResult.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class TaskComment implements Serializable {
    private static final long serialVersionUID = -4588515446076837152L;

    @Alias(name = "comment")
    private CommentInfo mainComment;

    /**
     * Starts empty and has no setter, so callers change it through the list that
     * getSecondaryComments returns.
     */
    @Alias(name = "gradCommentList")
    private List<CommentInfo> secondaryComments = new ArrayList<CommentInfo>();

    /**
     * Primitive int, so it reads 0 when unset.
     */
    @Alias(name = "floor")
    private int mFloor;

    public CommentInfo getMainComment() {
        return mainComment;
    }

    public void setMainComment(CommentInfo mainComment) {
        this.mainComment = mainComment;
    }

    public List<CommentInfo> getSecondaryComments() {
        return secondaryComments;
    }

    public int getFloor() {
        return mFloor;
    }

    public void setFloor(int floor) {
        this.mFloor = floor;
    }

}
