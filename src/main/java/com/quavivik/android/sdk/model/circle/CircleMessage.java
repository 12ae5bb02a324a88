/*
 * Holds two int counters read from atMeCount and replyMeCount, both 0 until set, each with a plain
 * getter and setter; CircleMessageResult carries one under its data key.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class CircleMessage implements Serializable {
    @JsonField("atMeCount")
    private int mAtMeCount;

    @JsonField("replyMeCount")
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
