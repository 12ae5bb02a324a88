/*
 * Holds the details of one circle: its name, images, owner, masters, labels, counts, board, type
 * and the current user's flags. Each field carries an @Alias name, and every field has a plain
 * getter and setter with no checks or conversions. The two list fields and the board start as
 * empty objects rather than null. The owner and the strings start null, and the numbers start at
 * 0.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.league.api.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * 北极星圈子基本信息实体
 *
 */
public class CircleInfo implements Serializable{
    /**
     * setLeagueType stores any int unchecked, so a value outside 0 to 2 is kept as given.
     */
    public static final int LEAGUE_TYPE_NEED_APPLY = 0;   //需要申请才可以加入
    public static final int LEAGUE_TYPE_PUBLIC = 1;       //公共圈子
    public static final int LEAGUE_TYPE_PRIVATE = 2;      //不公开圈子

    /**
     * Defaults to 0 until setId is called.
     */
    @Alias(name = "ID")
    private long mId;
    @Alias(name = "name")
    private String mName;
    /**
     * The alias is spelled corverUrl while the getter and setter use CoverUrl, so renaming one
     * does not rename the other.
     */
    @Alias(name = "corverUrl")
    private String mCoverUrl;
    @Alias(name = "memberCount")
    private int mMemberCount;
    /**
     * Has no initializer, so getProprieter returns null until it is set.
     */
    @Alias(name = "proprieter")
    private ProprieterInfo mProprieter;
    /**
     * Starts as an empty list, so getMasters returns a non-null list on a fresh object.
     */
    @Alias(name = "masterList")
    private List<MasterInfo> mMasters = new ArrayList<>();
    @Alias(name = "summary")
    private String mSummary;
    @Alias(name = "avatarUrl")
    private String mAvatarUrl;
    @Alias(name = "shareLink")
    private String mShareLink;
    @Alias(name = "needReview")
    private boolean mNeedReview;
    @Alias(name = "topicCount")
    private int mTopicCount;
    @Alias(name = "labelList")
    private List<String> mLabels = new ArrayList<>();
    /**
     * Starts as a new Property instead of null, so getCircleBoard is non-null until setCircleBoard
     * is passed null.
     */
    @Alias(name = "circleBoard")
    private Property mCircleBoard = new Property();
    @Alias(name = "leagueType")
    private int mLeagueType;
    @Alias(name = "enableCheckin")
    private boolean mEnableCheckin;
    @Alias(name = "isInReview")
    private boolean mIsInReview;
    @Alias(name = "isAdd")
    private boolean mIsAdd;
    @Alias(name = "isCheckin")
    private boolean mIsCheckIn;



    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public ProprieterInfo getProprieter() {
        return mProprieter;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object.
     */
    public List<MasterInfo> getMasters() {
        return mMasters;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public boolean isNeedReview() {
        return mNeedReview;
    }

    public int getTopicCount() {
        return mTopicCount;
    }

    public List<String> getLabels() {
        return mLabels;
    }

    public Property getCircleBoard() {
        return mCircleBoard;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public void setMemberCount(int memberCount) {
        mMemberCount = memberCount;
    }

    public void setProprieter(ProprieterInfo proprieter) {
        mProprieter = proprieter;
    }

    /**
     * Keeps the caller's list reference rather than copying it, and passing null makes getMasters
     * return null.
     */
    public void setMasters(List<MasterInfo> masters) {
        mMasters = masters;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    public void setNeedReview(boolean needReview) {
        mNeedReview = needReview;
    }

    public void setTopicCount(int topicCount) {
        mTopicCount = topicCount;
    }

    /**
     * Like setMasters, this stores the given list as is, and later changes to that list show
     * through getLabels.
     */
    public void setLabels(List<String> labels) {
        mLabels = labels;
    }

    public void setCircleBoard(Property circleBoard) {
        mCircleBoard = circleBoard;
    }

    public int getLeagueType() {
        return mLeagueType;
    }

    public void setLeagueType(int leagueType) {
        mLeagueType = leagueType;
    }

    /**
     * Reads mIsCheckIn, which is aliased isCheckin and is separate from mEnableCheckin, so each
     * flag is set on its own.
     */
    public boolean isCheckIn() {
        return mIsCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        mIsCheckIn = checkIn;
    }

    public boolean isEnableCheckin() {
        return mEnableCheckin;
    }

    public void setEnableCheckin(boolean enableCheckin) {
        mEnableCheckin = enableCheckin;
    }

    public boolean isInReview() {
        return mIsInReview;
    }

    public void setInReview(boolean inReview) {
        mIsInReview = inReview;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public void setAdd(boolean add) {
        mIsAdd = add;
    }
}
