/*
 * Extends the member record with four per-user counters read from repliedCount, postTopicCount,
 * replyCount and atCount, each an int that is 0 until set and has a plain getter and setter.
 */
package com.quavivik.android.sdk.model.circle;

import o.JsonField;

public class CircleBaseCircleUserInfo extends BaseCircleUserInfo {

    /**
     * mRepliedCount and mReplyCount have separate keys and setters, so neither value is derived
     * from the other.
     */
    @JsonField("repliedCount")
    private int mRepliedCount;

    @JsonField("postTopicCount")
    private int mPostTopicCount;

    @JsonField("replyCount")
    private int mReplyCount;

    @JsonField("atCount")
    private int mAtCount;

    public int getRepliedCount() {
        return mRepliedCount;
    }

    public int getPostTopicCount() {
        return mPostTopicCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public int getAtCount() {
        return mAtCount;
    }

    public void setRepliedCount(int repliedCount) {
        this.mRepliedCount = repliedCount;
    }

    public void setPostTopicCount(int postTopicCount) {
        this.mPostTopicCount = postTopicCount;
    }

    public void setReplyCount(int replyCount) {
        this.mReplyCount = replyCount;
    }

    public void setAtCount(int atCount) {
        this.mAtCount = atCount;
    }
}
