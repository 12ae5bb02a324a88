/*
 * Counts of reminder messages for the current user, split into @-mentions and replies. Both are
 * ints that default to 0, and nothing here adds or derives them.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 * <p>
 * 消息提醒信息
 */

public class CircleMessage implements Serializable {

    //被艾特消息数量
    @Alias(name = "atMeCount")
    private int mAtMeCount;
    //被回复消息数量
    @Alias(name = "replyMeCount")
    private int mReplyMeCount;

    public int getAtMeCount() {
        return mAtMeCount;
    }

    public void setAtMeCount(int atMeCount) {
        mAtMeCount = atMeCount;
    }

    public int getReplyMeCount() {
        return mReplyMeCount;
    }

    public void setReplyMeCount(int replyMeCount) {
        mReplyMeCount = replyMeCount;
    }
}
