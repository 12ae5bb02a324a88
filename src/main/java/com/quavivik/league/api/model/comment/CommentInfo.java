/*
 * Serializable model of one comment, extending RichContentInfo with its author, time, audio path,
 * image lists, like and reply counters and a visibility code. Every field carries an @Alias key
 * name and is reached only through plain getters and setters, with no validation or derived
 * values.
 */
package com.quavivik.league.api.model.comment;

import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.RichContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * Comment Info Model
 */
public class CommentInfo extends RichContentInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -1742901450877989854L;
    /**
     * Intended codes for mVisibility; setVisibility accepts any int, so the stored value is not
     * limited to these two.
     */
    public static final int VISIBLE_EVERYONE = 0;
    public static final int VISIBLE_POSTER = 1;
    public static final int TYPE_FIRST_GRADE = 1;
    public static final int TYPE_SECOND_GRADE = 2;
    @Alias(name = "ID")
    private long mId;
    @Alias(name = "user")
    private BaseCircleUserInfo mUser;
    @Alias(name = "time")
    private long mTime;
    @Alias(name = "audioPath")
    private String mAudioPath;
    @Alias(name = "thumbImageList")
    private List<String> mThumbImages = new ArrayList<>();
    @Alias(name = "imageList")
    private List<String> mImages = new ArrayList<>();
    @Alias(name = "isLike")
    private boolean mIsLike;
    @Alias(name = "likeCount")
    private int mLikeCount;
    @Alias(name = "replyCount")
    private int mReplyCount;
    @Alias(name = "visibility")
    private int mVisibility;


    public long getId() {
        return mId;
    }


    public void setId(long id) {
        this.mId = id;
    }


    public BaseCircleUserInfo getUser() {
        return mUser;
    }


    /**
     * Sets the value that getUser returns, even though the two names do not form a get/set pair.
     */
    public void setBaseCircleUserInfo(BaseCircleUserInfo user) {
        mUser = user;
    }


    public long getTime() {
        return mTime;
    }


    public void setTime(long time) {
        mTime = time;
    }


    public String getAudioPath() {
        return mAudioPath;
    }


    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }


    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<String> getThumbImages() {
        return mThumbImages;
    }


    public void setThumbImages(List<String> thumbImages) {
        mThumbImages = thumbImages;
    }


    public List<String> getImages() {
        return mImages;
    }


    public void setImages(List<String> images) {
        mImages = images;
    }


    public boolean isLike() {
        return mIsLike;
    }


    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }


    public int getLikeCount() {
        return mLikeCount;
    }


    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }


    public int getReplyCount() {
        return mReplyCount;
    }


    public void setReplyCount(int replyCount) {
        mReplyCount = replyCount;
    }


    public int getVisibility() {
        return mVisibility;
    }


    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }
}
