/*
 * Serializable like and reply counters and like, favorite and reply flags read from JSON, plus
 * updaters that change one value in place by a single step.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TopicUGC implements Serializable {

    @SerializedName("likeCount")
    private int mLikeCount;

    @SerializedName("replyCount")
    private int mReplyCount;

    @SerializedName("isLike")
    private boolean mIsLike;

    @SerializedName("isFavorite")
    private boolean mIsFavorite;

    @SerializedName("isReply")
    private boolean mIsReply;

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int mReplyCount) {
        this.mReplyCount = mReplyCount;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean mIsLike) {
        this.mIsLike = mIsLike;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public void setReply(boolean mIsReply) {
        this.mIsReply = mIsReply;
    }

    /**
     * The counters move by exactly one with no bounds, so decreaseReplyCount on 0 gives -1;
     * keeping them in range is up to the caller.
     */
    public void increaseReplyCount() {
        mReplyCount++;
    }

    public void decreaseReplyCount() {
        mReplyCount--;
    }

    public void increaseLikeCount() {
        mLikeCount++;
    }

    public void decreaseLikeCount() {
        mLikeCount--;
    }

    /**
     * Only the flag flips and the count is unchanged, so keeping the two in step needs
     * toggleLikeState together with increaseLikeCount or decreaseLikeCount, e.g. false with 5
     * becomes true with 6.
     */
    public void toggleLikeState() {
        mIsLike = !mIsLike;
    }

    public void toggleFavState() { mIsFavorite = !mIsFavorite; }
}
