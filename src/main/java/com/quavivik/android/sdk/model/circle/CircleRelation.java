/*
 * Bundles a related user, stored as a BaseCircleUserInfo, with a piece of content and the target
 * it concerns: the target's title and text, a time value, a topic ID, a comment ID, a circle name
 * and an int target type. All fields have plain getters and setters and no initializers, so
 * references are null and numbers are 0 until set.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class CircleRelation implements Serializable {

    /**
     * 相关人
     */
    @JsonField("user")
    private BaseCircleUserInfo mUser;

    @JsonField("content")
    private String content;

    @JsonField("targetTitle")
    private String mTargetTitle;

    @JsonField("targetContent")
    private String mTargetContent;

    /**
     * This class does no unit conversion, so getTime returns whatever number the time key held, as
     * is.
     */
    @JsonField("time")
    private long mTime;

    @JsonField("topicID")
    private long mTopicId;

    @JsonField("circleName")
    private String mCircleName;

    @JsonField("commentID")
    private long mCommentId;

    /**
     * The class defines no constants for this value, so its meaning rests entirely on the values
     * supplied; it reads 0 when unset.
     */
    @JsonField("targetType")
    private int mTargetType;

    public BaseCircleUserInfo getUser() {
        return mUser;
    }

    public String getContent() {
        return content;
    }

    public String getTargetTitle() {
        return mTargetTitle;
    }

    public String getTargetContent() {
        return mTargetContent;
    }

    public long getTime() {
        return mTime;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public String getCircleName() {
        return mCircleName;
    }

    public void setUser(BaseCircleUserInfo user) {
        mUser = user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargetTitle(String targetTitle) {
        mTargetTitle = targetTitle;
    }

    public void setTargetContent(String targetContent) {
        mTargetContent = targetContent;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setTopicId(long topicId) {
        mTopicId = topicId;
    }

    public long getCommentId() {
        return mCommentId;
    }

    public void setCommentId(long commentId) {
        this.mCommentId = commentId;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public void setTargetType(int targetType) {
        this.mTargetType = targetType;
    }

    public void setCircleName(String circleName) {
        this.mCircleName = circleName;
    }
}
