/*
 * Serializable holder for a news item's like and favorite counts and its liked and favorited
 * flags. The JsonKey annotations bind each field to its JSON key, and each getter and setter reads
 * or writes one field with no checks.
 */
package com.quavivik.normandy.app.task.news.model;

import java.io.Serializable;

import common.JsonKey;

/**
 * 获取新闻UGC!
 */
public class NewsUGCInfo implements Serializable {


    /**
     * 是否收藏
     */
    @JsonKey(name = "isFavorite")
    private boolean mIsFavorite;

    /**
     * 赞个数
     */
    @JsonKey(name = "likeCount")
    private int mLikeCount;

    /**
     * 是否赞过
     */
    @JsonKey(name = "isLike")
    private boolean mIsLike;

    /**
     * 收藏个数
     */
    @JsonKey(name = "favoriteCount")
    private int mFavoriteCount;

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * Counts are stored as given, with no range check, so a negative or stale value passes
     * straight to readers.
     */
    public void setFavoriteCount(int mFavoriteCount) {
        this.mFavoriteCount = mFavoriteCount;
    }

    public void setLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public void setLike(boolean mIsLike) {
        this.mIsLike = mIsLike;
    }

    public void setFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }
}
