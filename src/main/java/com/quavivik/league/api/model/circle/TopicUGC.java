package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.u2bcu2cc;

/**
 * No serialVersionUID is declared, so any structural change alters the computed ID and breaks
 * previously serialized instances.
 */
public class TopicUGC implements Serializable {

    @u2bcu2cc(ˏ = "likeCount")
    private int mLikeCount;

    @u2bcu2cc(ˏ = "replyCount")
    private int mReplyCount;

    @u2bcu2cc(ˏ = "isLike")
    private boolean mIsLike;

    @u2bcu2cc(ˏ = "isFavorite")
    private boolean mIsFavorite;

    @u2bcu2cc(ˏ = "isReply")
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
     * The counters are not range-checked. decreaseReplyCount() or decreaseLikeCount() at 0 gives
     * -1, and incrementing at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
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
     * This flips only the flag and leaves mLikeCount unchanged. Callers must pair it with
     * increaseLikeCount() or decreaseLikeCount() to keep the flag and the count consistent.
     */
    public void toggleLikeState() {
        mIsLike = !mIsLike;
    }

    public void toggleFavState() { mIsFavorite = !mIsFavorite; }
}
