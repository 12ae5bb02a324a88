/*
 * Describes one user's standing in a circle: membership status, level, avatar, amount, check-in
 * flag and counters, and the circle ID, each read from its @JsonField key. mStatus is meant to
 * hold STATUS_NO_ADD (0), STATUS_ADDED (1) or STATUS_IN_REVIEW (2), but the class never checks
 * this. Callers can use the shared NULL instance as a placeholder where no status is available.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class CircleStatus implements Serializable {
    public static final int STATUS_NO_ADD = 0;
    public static final int STATUS_ADDED = 1;
    public static final int STATUS_IN_REVIEW = 2;

    /**
     * A single shared instance whose status is 0 and whose other fields keep their defaults.
     * Because the class has setters, any change made through NULL is seen everywhere NULL is used.
     */
    public static final CircleStatus NULL = new CircleStatus(STATUS_NO_ADD);

    @JsonField("ID")
    private long mID;

    @JsonField("circleLevel")
    private CircleLevel mCircleLevel;

    @JsonField("avatarUrl")
    private String mAvatarUrl;

    /**
     * Stored as an int here, while BaseCircleUserInfo keeps its amount as a double, so the two
     * values are not interchangeable without conversion.
     */
    @JsonField("amount")
    private int mAmount;

    @JsonField("isCheckIn")
    private boolean mIsCheckIn;

    @JsonField("signedDays")
    private int mSignedDays;

    @JsonField("currentIndex")
    private int mCurrentIndex;

    @JsonField("totalCheckInNumber")
    private int mTotalCheckInNumber;

    @JsonField("circleID")
    private long mCircleID;

    @JsonField("status")
    private int mStatus;

    /**
     * Leaves mStatus at 0, which equals STATUS_NO_ADD, so an object that never receives a status
     * reads as not joined.
     */
    public CircleStatus() {

    }

    /**
     * For example, new CircleStatus(STATUS_IN_REVIEW) sets mStatus to 2, and getStatus then
     * returns 2, while every other field stays at its default.
     */
    public CircleStatus(int status) {
        mStatus = status;
    }

    public long getID() {
        return mID;
    }

    public void setID(long ID) {
        mID = ID;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getCircleID() {
        return mCircleID;
    }

    public void setCircleID(long circleID) {
        mCircleID = circleID;
    }

    public CircleLevel getCircleLevel() {
        return mCircleLevel;
    }

    public void setCircleLevel(CircleLevel circleLevel) {
        this.mCircleLevel = circleLevel;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    public boolean isCheckIn() {
        return mIsCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        mIsCheckIn = checkIn;
    }

    public int getSignedDays() {
        return mSignedDays;
    }

    public void setSignedDays(int signedDays) {
        mSignedDays = signedDays;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public int getTotalCheckInNumber() {
        return mTotalCheckInNumber;
    }

    public void setTotalCheckInNumber(int totalCheckInNumber) {
        mTotalCheckInNumber = totalCheckInNumber;
    }
}
