/*
 * Models one comment on top of RichContentInfo. It adds an author, a time, an audio path, two
 * image lists, like and reply counts, and a visibility code, each mapped to a response key by
 * ApiField. Callers fill it through setters and read it through getters. No method checks, derives
 * or links one value to another.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.RichContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.ApiField;

public class CommentInfo extends RichContentInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as this value and the
     * field layout stay compatible.
     */
    private static final long serialVersionUID = -1742901450877989854L;
    /**
     * Codes for mVisibility: 0 means everyone and 1 means the poster. setVisibility accepts any
     * int, so other values pass through unchecked.
     */
    public static final int VISIBLE_EVERYONE = 0;
    public static final int VISIBLE_POSTER = 1;

    /**
     * Level codes for callers: 1 for a first-grade comment and 2 for a second-grade one. No field
     * in this class stores them.
     */
    public static final int TYPE_FIRST_GRADE = 1;
    public static final int TYPE_SECOND_GRADE = 2;

    @ApiField(value = "ID")
    private String mId;
    @ApiField(value = "user")
    private BaseCircleUserInfo mUser;
    @ApiField(value = "time")
    private String mTime;
    @ApiField(value = "audioPath")
    private String mAudioPath;
    /**
     * Both image lists start empty rather than null. setThumbImages and setImages replace them
     * with whatever list is passed, including null.
     */
    @ApiField(value = "thumbImageList")
    private List<String> mThumbImages = new ArrayList<String>();
    @ApiField(value = "imageList")
    private List<String> mImages = new ArrayList<String>();
    @ApiField(value = "isLike")
    private boolean mIsLike;
    @ApiField(value = "likeCount")
    private int mLikeCount;
    @ApiField(value = "replyCount")
    private int mReplyCount;
    @ApiField(value = "visibility")
    private int mVisibility;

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

    /**
     * Returns the held list itself, so a caller that adds to it changes this object.
     */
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

    /**
     * Pairs with getUser despite its different name. It stores the reference as given.
     */
    public void setBaseCircleUserInfo(BaseCircleUserInfo user) {
        this.mUser = user;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    public void setThumbImages(List<String> thumbImages) {
        this.mThumbImages = thumbImages;
    }

    public void setImages(List<String> images) {
        this.mImages = images;
    }

    public void setLike(boolean isLike) {
        this.mIsLike = isLike;
    }

    /**
     * Counts are stored as given. Setting one does not adjust isLike or the other count.
     */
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
