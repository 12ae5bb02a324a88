/*
 * The current user's standing in one circle: membership status, level, avatar, an amount and
 * check-in figures. Every field has a plain getter and setter.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 * 北极星用户状态信息
 */
public class CircleStatus implements Serializable {
    /**
     * A single shared instance built with status 0, which equals STATUS_NO_ADD. Its other fields
     * keep their defaults: 0, null and false.
     */
    public static final CircleStatus NULL = new CircleStatus(0);

    /**
     * These are the status codes 0, 1 and 2. setStatus and the int constructor accept any int
     * without checking it against them.
     */
    public static final int STATUS_NO_ADD = 0;
    public static final int STATUS_ADDED = 1;
    public static final int STATUS_IN_REVIEW = 2;

    @Alias(name = "ID")
    private long mID;

    @Alias(name = "status")
    private int mStatus;

    @Alias(name = "amount")
    private int mAmount;

    @Alias(name = "circleID")
    private long mCircleID;

    /**
     * Null until set, so callers need to check getCircleLevel before reading the rank name or
     * level ID.
     */
    @Alias(name = "circleLevel")
    private CircleLevel mCircleLevel;

    @Alias(name = "avatarUrl")
    private String mAvatarUrl;


    /**
     * The four check-in fields are stored independently, and nothing here keeps signedDays,
     * currentIndex or totalCheckInNumber consistent with each other.
     */
    @Alias(name = "isCheckIn")
    private boolean mIsCheckIn;

    @Alias(name = "signedDays")
    private int mSignedDays;

    @Alias(name = "currentIndex")
    private int mCurrentIndex;

    @Alias(name = "totalCheckInNumber")
    private int mTotalCheckInNumber;


    /**
     * Leaves every field at its default, so the status is 0, the same as STATUS_NO_ADD.
     */
    public CircleStatus() {

    }

    /**
     * Sets only the status; the IDs, level and check-in data keep their defaults.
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
        mCircleLevel = circleLevel;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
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
