/*
 * One topic or reply involving the current user: its author, its text, the title and content of
 * the item it targets, its time, and the topic, comment and circle it belongs to. Every field is a
 * plain value with a getter and setter and no checks.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 * 与当前用户相关的话题和回复的信息
 */

public class CircleRelation implements Serializable {

    /**
     * Null until setUser is called.
     */
    @Alias(name = "user")
    private BaseCircleUserInfo mUser;
    /**
     * This field has no m prefix, unlike the others. setContent therefore assigns through
     * this.content, because its parameter has the same name.
     */
    @Alias(name = "content")
    private String content;
    @Alias(name = "targetTitle")
    private String mTargetTitle;
    @Alias(name = "targetContent")
    private String mTargetContent;
    @Alias(name = "time")
    private long mTime;
    /**
     * Both the topic ID and the comment ID below are longs that default to 0 when absent.
     */
    @Alias(name = "topicID")
    private long mTopicId;
    @Alias(name = "circleName")
    private String mCircleName;
    @Alias(name = "commentID")
    private long mCommentId;
    /**
     * An int code with no constants defined in this class, so any value is stored as given.
     */
    @Alias(name = "targetType")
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
        mCommentId = commentId;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public void setTargetType(int targetType) {
        mTargetType = targetType;
    }

    public void setCircleName(String circleName) {
        mCircleName = circleName;
    }
}
