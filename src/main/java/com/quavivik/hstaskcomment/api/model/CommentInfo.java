/*
 * A serializable comment record that adds to the text and media of RichContentInfo an id, like
 * state and count, reply count, author, time, visibility, audio path and image lists. Its
 * constants name the visibility values and two comment grades, but no setter or getter checks
 * values against them.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class CommentInfo extends RichContentInfo implements Serializable {

    /**
     * 评论可见范围：所有人可见
     */
    public static final int VISIBLE_EVERYONE = 0;

    /**
     * 评论可见范围： 只有发帖人可见
     */
    public static final int VISIBLE_POSTER = 1;

    /**
     * 一级评论
     */
    public static final int TYPE_FIRST_GRADE = 1;

    /**
     * 二级评论
     */
    public static final int TYPE_SECOND_GRADE = 2;

    /**
     * Fixed so that serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1742901450877989854L;

    @Alias(name = "ID")
    private String mId;

    @Alias(name = "isLike")
    private boolean mIsLike;

    @Alias(name = "likeCount")
    private int mLikeCount;

    @Alias(name = "replyCount")
    private int mReplyCount;

    /**
     * Written by setBaseCircleUserInfo; there is no setter named setUser.
     */
    @Alias(name = "user")
    private BaseCircleUserInfo mUser;
    @Alias(name = "time")
    private String mTime;

    /**
     * Meant to hold VISIBLE_EVERYONE or VISIBLE_POSTER, but setVisibility accepts any int, and an
     * unset value reads as 0, the same as VISIBLE_EVERYONE.
     */
    @Alias(name = "visibility")
    private int mVisibility;

    @Alias(name = "audioPath")
    private String mAudioPath;

    /**
     * Both image lists start empty rather than null, but their setters store whatever reference
     * they are given, including null.
     */
    @Alias(name = "thumbImageList")
    private List<String> mThumbImages = new ArrayList<String>();

    @Alias(name = "imageList")
    private List<String> mImages = new ArrayList<String>();

    public String getId() {
        return mId;
    }

    public BaseCircleUserInfo getUser() {
        return mUser;
    }

    public String getTime() {
        return mTime;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public List<String> getThumbImages() {
        return mThumbImages;
    }

    public List<String> getImages() {
        return mImages;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setBaseCircleUserInfo(BaseCircleUserInfo user) {
        this.mUser = user;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getThumbImages; setImages behaves the same way.
     */
    public void setThumbImages(List<String> thumbImages) {
        this.mThumbImages = thumbImages;
    }

    public void setImages(List<String> images) {
        this.mImages = images;
    }

    public void setLike(boolean like) {
        this.mIsLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setReplyCount(int replyCount) {
        this.mReplyCount = replyCount;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }
}
