/*
 * Serializable holder for an article's favorite and like counts and its like and favorite flags,
 * each field tagged with an @Alias name equal to its key without the m prefix.
 */
package com.quavivik.hssubtask.news.model;

import java.io.Serializable;

import app.core.Alias;

public class NewsUGCInfo implements Serializable
{
    @Alias(name = "favoriteCount")
    private int mFavoriteCount;

    @Alias(name = "likeCount")
    private int mLikeCount;

    @Alias(name = "isLike")
    private boolean mIsLike;

    @Alias(name = "isFavorite")
    private boolean mIsFavorite;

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

    public void setFavoriteCount(int favoriteCount)
    {
        this.mFavoriteCount = favoriteCount;
    }

    public void setLikeCount(int likeCount)
    {
        this.mLikeCount = likeCount;
    }

    /**
     * This changes only the flag; the like count must be updated separately through setLikeCount,
     * and setFavorite likewise leaves the favorite count alone.
     */
    public void setLike(boolean like)
    {
        this.mIsLike = like;
    }

    public void setFavorite(boolean favorite)
    {
        this.mIsFavorite = favorite;
    }
}
