package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.RichContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.JsonField;

/**
 * 评论信息
 */
public class CommentInfo extends RichContentInfo implements Serializable {

    /**
     * 序列号
     */
    private static final long serialVersionUID = -1742901450877989854L;

    /**
     * 一级评论
     */
    public final static int TYPE_FIRST_GRADE = 1;

    /**
     * 二级评论
     */
    public final static int TYPE_SECOND_GRADE = 2;

    /**
     * 可见性
     */
    public final static int VISIBLE_EVERYONE	= 0;	//公开, 都可见
    /**
     * These two values are what getVisibility returns. Any other int from the server is stored as
     * is.
     */
    public final static int VISIBLE_POSTER 		= 1;	//发表人可见

    /**
     * 评论id
     */
    @JsonField(value = "ID")
    private long mId;

    /**
     * 用户信息
     */
    @JsonField(value = "user")
    private BaseCircleUserInfo mUser;

    /**
     * @discussion 内容中的时间
     */
    @JsonField(value = "time")
    private long mTime;

    /**
     * 语音路径
     */
    @JsonField(value = "audioPath")
    private String mAudioPath;

    /**
     * @discussion 评论中的预览图片
     */
    @JsonField(value = "thumbImageList")
    private List<String> mThumbImages = new ArrayList<String>();

    /**
     * @discussion 评论中的原图
     */
    @JsonField(value = "imageList")
    private List<String> mImages = new ArrayList<String>();

    /**
     * 是否赞过
     */
    @JsonField(value = "isLike")
    private boolean mIsLike;

    /**
     * 点赞数
     */
    @JsonField(value = "likeCount")
    private int mLikeCount;

    /**
     * 评论数
     */
    @JsonField(value = "replyCount")
    private int mReplyCount;

    /**
	 * @discussion 评论权限
	 *  0:公开，所有人可见
	 *  1:发表人可见
	 */
	@JsonField(value = "visibility")
	private int mVisibility;

    /**
     * get the unique id of this comment
     * @return comment id
     */
    public long getId() {
        // Maps to the JSON key ID. It is 0 if never set.
        return mId;
    }

    /**
     * get the owner info of this comment
     * @return user info
     */
    public BaseCircleUserInfo getUser() {
        return mUser;
    }

    /**
     * get the in-content time
     * @return in-content time
     */
    public long getTime() {
        // Neither a unit nor a range is enforced for this time value.
        return mTime;
    }

    /**
     * get the audio path
     * @return audio path
     */
    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * get the thumbnails of images in the comment content
     * @return thumbnails url list
     */
    public List<String> getThumbImages() {
        // Returns the live list, not a copy. It starts empty, and is null only if setThumbImages
        // was given null.
        return mThumbImages;
    }

    /**
     * get original images
     * @return original images url list
     */
    public List<String> getImages() {
        // Returns the live list, with the same rule as getThumbImages. Nothing here keeps the two
        // image lists the same length.
        return mImages;
    }

    /**
     * detect whether the user liked this comment
     * @return liked
     */
    public boolean isLike() {
        return mIsLike;
    }

    /**
     * get total like count of this comment
     * @return like count
     */
    public int getLikeCount() {
        return mLikeCount;
    }

    /**
     * get total reply count of this comment
     * @return reply count
     */
    public int getReplyCount() {
        return mReplyCount;
    }

    /**
     * release comment privilege
     * @return {@link CommentInfo#VISIBLE_EVERYONE} show comment to everyone, {@link CommentInfo#VISIBLE_POSTER} show comment
     * to the comment creator
     */
    public int getVisibility() {
        // Expected to be VISIBLE_EVERYONE or VISIBLE_POSTER, but no check enforces this.
        return mVisibility;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Sets the value that getUser returns, even though the name differs from the getter.
     */
    public void setBaseCircleUserInfo(BaseCircleUserInfo user) {
        mUser = user;
    }

    /**
     * Stores the value as given and does not check its range.
     */
    public void setTime(long usefulTime) {
        mTime = usefulTime;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    /**
     * Stores the caller's list. Passing null makes getThumbImages return null.
     */
    public void setThumbImages(List<String> thumbImages) {
        mThumbImages = thumbImages;
    }

    public void setImages(List<String> images) {
        mImages = images;
    }

    /**
     * Changing the like flag does not adjust mLikeCount, so callers must update both.
     */
    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    /**
     * Counts are stored as given and are not checked for negative values.
     */
    public void setReplyCount(int replyCount) {
        mReplyCount = replyCount;
    }

    /**
     * Accepts any int, including values other than the two VISIBLE constants.
     */
    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }
}
