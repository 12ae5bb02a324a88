/*
 * Describes one circle: its identity, name, cover and avatar images, member and topic counts,
 * owner and master list, summary, share link, labels, board, league type and several membership
 * and check-in flags, each read from its @JsonField key. The constructor pre-fills the master
 * list, the label list and the board, so their getters return non-null objects, while every other
 * reference field, mProprieter included, starts null. Getters and setters only store and return
 * values, and nothing checks that mLeagueType is one of the three LEAGUE_TYPE constants.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.JsonField;

public class CircleInfo implements Serializable {
    /**
     * 学呗圈创建类型，0-需申请加入
     */
    public static final int LEAGUE_TYPE_NEED_APPLY = 0;

    /**
     * 学呗圈创建类型，1-公开自由加入
     */
    public static final int LEAGUE_TYPE_PUBLIC = 1;

    /**
     * 学呗圈创建类型，2-私密需邀请加入
     */
    public static final int LEAGUE_TYPE_PRIVATE = 2;

    @JsonField("ID")
    private long mId;

    @JsonField("name")
    private String mName;

    /**
     * The key is spelled corverUrl while the field and its getter use coverUrl, so only the key
     * string decides which entry fills this field.
     */
    @JsonField("corverUrl")
    private String mCoverUrl;

    @JsonField("memberCount")
    private int mMemberCount;

    /**
     * Both the key and the type use the spelling proprieter, and this is the only object field the
     * constructor leaves null.
     */
    @JsonField("proprieter")
    private ProprieterInfo mProprieter;

    @JsonField("masterList")
    private List<MasterInfo> mMasters;

    @JsonField("summary")
    private String mSummary;

    @JsonField("avatarUrl")
    private String mAvatarUrl;

    @JsonField("shareLink")
    private String mShareLink;

    /**
     * mIsCheckIn and mEnableCheckin are independent flags with separate keys and setters, and the
     * class never derives one from the other.
     */
    @JsonField("isCheckin")
    private boolean mIsCheckIn;

    @JsonField("enableCheckin")
    private boolean mEnableCheckin;

    /**
     * 是否需要审核信息
     */
    @JsonField("needReview")
    private boolean mNeedReview;

    /**
     * 已经加入，正在审核状态
     */
    @JsonField("isInReview")
    private boolean mIsInReview;

    /**
     * 是否已加入该学呗圈
     */
    @JsonField("isAdd")
    private boolean mIsAdd;

    @JsonField("topicCount")
    private int mTopicCount;

    /**
     * Expected to hold LEAGUE_TYPE_NEED_APPLY (0), LEAGUE_TYPE_PUBLIC (1) or LEAGUE_TYPE_PRIVATE
     * (2). Because 0 is the int default, an unset value reads as the need-apply type.
     */
    @JsonField("leagueType")
    private int mLeagueType;


    @JsonField("labelList")
    private List<String> mLabels;

    @JsonField("circleBoard")
    private Property mCircleBoard;

    /**
     * With these defaults, getMasters and getLabels return empty lists and getCircleBoard returns
     * a fresh Property until they are replaced. The matching setters accept null, which removes
     * that guarantee.
     */
    public CircleInfo() {
        mMasters = new ArrayList<>();
        mLabels = new ArrayList<>();
        mCircleBoard = new Property();
    }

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
