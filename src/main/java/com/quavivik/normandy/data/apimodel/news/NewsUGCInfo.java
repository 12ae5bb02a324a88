package com.quavivik.normandy.data.apimodel.news;

import java.io.Serializable;

import o.JsonField;

/**
 * 新闻
 * 点赞收藏信息 
 */
public class NewsUGCInfo implements Serializable {

    @JsonField(value = "favoriteCount")
    private int mFavoriteCount;

    @JsonField(value = "likeCount")
    private int mLikeCount;

    @JsonField(value = "isLike")
    private boolean mIsLike;

    @JsonField(value = "isFavorite")
    private boolean mIsFavorite;

    /**
    * 获得favorite count
    * @return favorite count
    */
    public int getFavoriteCount() {
        // Counts are plain fields that nothing keeps in step with the flags.
        return mFavoriteCount;
    }
    /**
     * 获得like count
     * @return like count
     */
    public int getLikeCount() {
        return mLikeCount;
    }

    /**
     * 检测当前记录是否已经点赞过
     * 
     * @return get result,if true has like.otherwise not like
     */
    public boolean isLike() {
        return mIsLike;
    }
    
    /**
     * 检测当前记录是否已经添加成为用户的收藏
     * 
     * @return get result, if true has favorite, otherwise not.
     */
    public boolean isFavorite() {
        return mIsFavorite;
    }
    
    /**
     * 设置favorite count
     * @param count favorite count
     */
    public void setFavoriteCount(int count) {
        // Stores the value as given, with no check against negative numbers.
        mFavoriteCount=count;
    }

    /**
     * 设置like count
     * @param count like count
     */
    public void setLikeCount(int count) {
        mLikeCount=count;
    }
    
    /**
     * 设置是否点赞
     * @param isLike The value will be set;True，喜欢，Flase 取消喜欢
     */
    public void setLike(boolean isLike) {
        // Only the flag changes here. Callers toggling a like must also call setLikeCount to keep
        // the count in step.
        mIsLike = isLike;
    }
    
    /**
     * 设置favorite
     * @param isFavorite FLAG
     */
    public void setFavorite(boolean isFavorite) {
        // Like setLike, this does not touch mFavoriteCount.
        mIsFavorite = isFavorite;
    }

}
