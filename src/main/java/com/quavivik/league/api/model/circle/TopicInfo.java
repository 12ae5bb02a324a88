/*
 * Gson model of one circle topic: it inherits the content text and extension from RichContentInfo
 * and adds the poster, source circle, media lists, counters, flags, times and inline comments.
 * Because it implements IExpBaseItemModel, the same object can be passed to the expandable-list
 * code, which asks getItemTypeName for its type. The getters return the stored objects themselves,
 * and the setters overwrite them without checks.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.android.common.expandablelist.model.IExpBaseItemModel;
import com.quavivik.league.api.model.comment.CommentInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TopicInfo extends RichContentInfo implements IExpBaseItemModel {

    /**
     * Each class in a serializable hierarchy keeps its own version UID, so this value covers only
     * the fields declared here; RichContentInfo's fields are versioned by its own UID.
     */
    private static final long serialVersionUID = -63889689024980490L;

    /**
     * Read from the upper-case key "ID".
     */
    @SerializedName("ID")
    private long mId;

    @SerializedName("poster")
    private BaseCircleUserInfo mPoster;

    /**
     * The JSON key is "source", but the value is a CircleInfo, exposed through getCircleInfo.
     */
    @SerializedName("source")
    private CircleInfo mCircleInfo;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("audioPath")
    private String mAudioPath;

    /**
     * This list, mImages and mCommentInfos start empty, so when their keys are missing the getters
     * return an empty list instead of null; the setters accept any list, including null, which
     * then replaces the default.
     */
    @SerializedName("thumbImageList")
    private List<String> mThumbImages = new ArrayList<String>();

    @SerializedName("imageList")
    private List<String> mImages = new ArrayList<String>();

    @SerializedName("isLike")
    private boolean mIsLike;

    @SerializedName("likeCount")
    private int mLikeCount;

    @SerializedName("replyCount")
    private int mReplyCount;

    @SerializedName("isTop")
    private boolean mIsTop;

    @SerializedName("isBest")
    private boolean mIsBest;

    @SerializedName("isHot")
    private boolean mIsHot;

    @SerializedName("shareLink")
    private String mShareLink;

    /**
     * Both times are raw longs copied from the JSON with no conversion here.
     */
    @SerializedName("createTime")
    private long mCreatedTime;

    @SerializedName("commentList")
    private List<CommentInfo> mCommentInfos = new ArrayList<CommentInfo>();

    @SerializedName("tagID")
    private long mTagID;

    @SerializedName("lastReplyTime")
    private long mLastReplyTime;

    public long getId() {
        return mId;
    }

    public BaseCircleUserInfo getPoster() {
        return mPoster;
    }

    public CircleInfo getCircleInfo() {
        return mCircleInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * The returned list is the stored one, so adding to or clearing it changes this topic
     * directly.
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

    public boolean isTop() {
        return mIsTop;
    }

    public boolean isBest() {
        return mIsBest;
    }

    public boolean isHot() {
        return mIsHot;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public List<CommentInfo> getCommentInfos() {
        return mCommentInfos;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setPoster(BaseCircleUserInfo mPoster) {
        this.mPoster = mPoster;
    }

    public void setCircleInfo(CircleInfo mCircleInfo) {
        this.mCircleInfo = mCircleInfo;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setAudioPath(String mAudioPath) {
        this.mAudioPath = mAudioPath;
    }

    public void setThumbImages(List<String> mThumbImages) {
        this.mThumbImages = mThumbImages;
    }

    public void setImages(List<String> mImages) {
        this.mImages = mImages;
    }

    public void setLike(boolean mIsLike) {
        this.mIsLike = mIsLike;
    }

    public void setLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public void setReplyCount(int mReplyCount) {
        this.mReplyCount = mReplyCount;
    }

    public void setTop(boolean mIsTop) {
        this.mIsTop = mIsTop;
    }

    public void setBest(boolean mIsBest) {
        this.mIsBest = mIsBest;
    }

    public void setHot(boolean mIsHot) {
        this.mIsHot = mIsHot;
    }

    public void setShareLink(String mShareLink) {
        this.mShareLink = mShareLink;
    }

    public void setCreatedTime(long mCreatedTime) {
        this.mCreatedTime = mCreatedTime;
    }

    public long getLastReplyTime() {
        return mLastReplyTime;
    }

    public void setLastReplyTime(long mLastReplyTime) {
        this.mLastReplyTime = mLastReplyTime;
    }

    public void setCommentInfos(List<CommentInfo> mCommentInfos) {
        this.mCommentInfos = mCommentInfos;
    }

    /**
     * Returns the simple class name, "TopicInfo"; renaming the class changes this string, and any
     * code that matches on it has to change with it.
     */
    @Override
    public String getItemTypeName() {
        return TopicInfo.class.getSimpleName();
    }
}
