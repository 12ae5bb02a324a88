/*
 * Serializable holder for like and favorite flags and their counts, each stored and returned as
 * given.
 */
package com.quavivik.android.sdk.model.news;

import java.io.Serializable;

import o.u27e;

/**
 * 新闻UGC信息结构体
 * 
 */
public class NewsUGCInfo implements Serializable
{

    @u27e(ˊ = "isLike")
    private boolean mIsLike;

    @u27e(ˊ = "isFavorite")
    private boolean mIsFavorite;

    @u27e(ˊ = "favoriteCount")
    private int     mFavoriteCount;

    @u27e(ˊ = "likeCount")
    private int     mLikeCount;

    public int getFavoriteCount()
    {
        return mFavoriteCount;
    }

    public int getLikeCount()
    {
        return mLikeCount;
    }

    public boolean isLike()
    {
        return mIsLike;
    }

    public boolean isFavorite()
    {
        return mIsFavorite;
    }

    public void setFavoriteCount(int count)
    {
        this.mFavoriteCount = count;
    }

    public void setLikeCount(int count)
    {
        this.mLikeCount = count;
    }

    /**
     * Setting a flag does not touch its counter: turning a like from false to true with likeCount
     * 5 leaves 5 until setLikeCount(6) is also called.
     */
    public void setLike(boolean isLike)
    {
        this.mIsLike = isLike;
    }

    public void setFavorite(boolean isFavorite)
    {
        this.mIsFavorite = isFavorite;
    }

}
