/*
 * Serializable Gson model that pairs a main comment with the replies under it, its floor number
 * and the topic it belongs to, read from "comment", "gradCommentList", "floor" and
 * "relationTopic".
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.league.api.model.comment.CommentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TopicComment implements Serializable {

    private static final long serialVersionUID = -4588515446076837152L;

    @SerializedName("comment")
    private CommentInfo mMainComment;

    /**
     * Starts as an empty list, so getSecondaryComments gives a list rather than null when the key
     * is absent; there is no setter, so callers change it through the live list the getter
     * returns.
     */
    @SerializedName("gradCommentList")
    private List<CommentInfo> mSecondaryComments = new ArrayList<CommentInfo>();

    @SerializedName("floor")
    private int mFloor;

    @SerializedName("relationTopic")
    private TopicInfo mRelationTopic;

    public CommentInfo getMainComment() {
        return mMainComment;
    }

    public void setMainComment(CommentInfo mMainComment) {
        this.mMainComment = mMainComment;
    }

    public List<CommentInfo> getSecondaryComments() {
        return mSecondaryComments;
    }

    public int getFloor() {
        return mFloor;
    }

    public void setFloor(int mFloor) {
        this.mFloor = mFloor;
    }

    public TopicInfo getRelationTopic() {
        return mRelationTopic;
    }

    public void setRelationTopic(TopicInfo mRelationTopic) {
        this.mRelationTopic = mRelationTopic;
    }
}
