/*
 * Serializable comment record built on RichContentInfo. It adds the author, a timestamp, an
 * optional audio path, two image lists, like and reply counters and a visibility level. Fields
 * carry u27e key tags, and the getters and setters store and return values as given, with no
 * validation.
 */
package com.quavivik.android.sdk.model.news;

import com.quavivik.android.sdk.model.circle.BaseCircleUserInfo;
import com.quavivik.android.sdk.model.circle.RichContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.u27e;

/**
 * 评论信息结构体
 * 
 */
public class CommentInfo extends RichContentInfo implements Serializable
{

    /** serialVersionUID */
    private static final long   serialVersionUID = -1742901450877989854L;

    /** 一级评论 */
    public static final int     TYPE_FIRST_GRADE = 1;

    /** 二级评论/回复 */
    public static final int     TYPE_SECOND_GRADE = 2;

    /** 所有人可见 */
    public static final int     VISIBLE_EVERYONE = 0;

    /** 只有发表人可见 */
    public static final int     VISIBLE_POSTER = 1;

    /**
     * The tag key is the uppercase ID; the field is a long, so a fresh instance reports 0.
     */
    @u27e(ˊ = "ID")
    private long                mId;

    /**
     * Written by setBaseCircleUserInfo and read by getUser, so the setter and getter names differ.
     */
    @u27e(ˊ = "user")
    private BaseCircleUserInfo  mUser;

    @u27e(ˊ = "time")
    private long                mTime;

    @u27e(ˊ = "audioPath")
    private String              mAudioPath;

    /**
     * Both image lists start empty. The getters hand back the stored list itself, so adding to the
     * result changes this comment. The setters replace the reference, so passing null makes the
     * matching getter return null.
     */
    @u27e(ˊ = "thumbImageList")
    private List<String>        mThumbImages = new ArrayList<String>();

    @u27e(ˊ = "imageList")
    private List<String>        mImages = new ArrayList<String>();

    @u27e(ˊ = "isLike")
    private boolean             mIsLike;

    @u27e(ˊ = "likeCount")
    private int                 mLikeCount;

    @u27e(ˊ = "replyCount")
    private int                 mReplyCount;

    /**
     * Holds a visibility level matching VISIBLE_EVERYONE (0) or VISIBLE_POSTER (1); because an int
     * starts at 0, an instance with no value set matches VISIBLE_EVERYONE.
     */
    @u27e(ˊ = "visibility")
    private int                 mVisibility;

    public long getId()
    {
        return mId;
    }

    public BaseCircleUserInfo getUser()
    {
        return mUser;
    }

    public long getTime()
    {
        return mTime;
    }

    public String getAudioPath()
    {
        return mAudioPath;
    }

    public List<String> getThumbImages()
    {
        return mThumbImages;
    }

    public List<String> getImages()
    {
        return mImages;
    }

    public boolean isLike()
    {
        return mIsLike;
    }

    public int getLikeCount()
    {
        return mLikeCount;
    }

    public int getReplyCount()
    {
        return mReplyCount;
    }

    public int getVisibility()
    {
        return mVisibility;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public void setBaseCircleUserInfo(BaseCircleUserInfo user)
    {
        this.mUser = user;
    }

    public void setTime(long time)
    {
        this.mTime = time;
    }

    public void setAudioPath(String audioPath)
    {
        this.mAudioPath = audioPath;
    }

    public void setThumbImages(List<String> thumbImages)
    {
        this.mThumbImages = thumbImages;
    }

    public void setImages(List<String> images)
    {
        this.mImages = images;
    }

    public void setLike(boolean isLike)
    {
        this.mIsLike = isLike;
    }

    public void setLikeCount(int likeCount)
    {
        this.mLikeCount = likeCount;
    }

    public void setReplyCount(int replyCount)
    {
        this.mReplyCount = replyCount;
    }

    public void setVisibility(int visibility)
    {
        this.mVisibility = visibility;
    }

}
