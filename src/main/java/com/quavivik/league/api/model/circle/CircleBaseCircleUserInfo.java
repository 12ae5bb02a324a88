/*
 * Extends BaseCircleUserInfo with four int counters named repliedCount, postTopicCount, replyCount
 * and atCount; all default to 0, and serialization is inherited from the base class.
 */
package com.quavivik.league.api.model.circle;

import app.core.Alias;

public class CircleBaseCircleUserInfo extends BaseCircleUserInfo {
    /**
     * repliedCount and replyCount are separate fields with separate accessors, so setting one
     * never changes the other.
     */
    @Alias(name = "repliedCount")
    private int mRepliedCount;
    @Alias(name = "postTopicCount")
    private int mPostTopicCount;
    @Alias(name = "replyCount")
    private int mReplyCount;
    @Alias(name = "atCount")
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
