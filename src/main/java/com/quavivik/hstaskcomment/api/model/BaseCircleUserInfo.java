/*
 * A serializable holder for a circle user's profile, read and written only through plain getters
 * and setters with no checks. Each field carries an @Alias name that differs from its Java name,
 * and the circle level is a nested CircleLevel object rather than a flat value.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;

import app.core.Alias;

public class BaseCircleUserInfo implements Serializable {
    @Alias(name = "ID")
    private long mId;
    @Alias(name = "name")
    private String mName;
    @Alias(name = "level")
    private int mLevel;
    @Alias(name = "amount")
    private double mAmount;
    @Alias(name = "avatarUrl")
    private String mAvatarUrl;

    @Alias(name = "nickName")
    private String mNickName;
    /**
     * Stays null until setCircleLevel is called or the field is filled some other way, so callers
     * reading getCircleLevel must allow for null.
     */
    @Alias(name = "circleLevel")
    private CircleLevel mCircleLevel;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getLevel() {
        return mLevel;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field and not the parameter.
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public CircleLevel getCircleLevel() {
        return mCircleLevel;
    }

    public void setCircleLevel(CircleLevel circleLevel) {
        this.mCircleLevel = circleLevel;
    }


}
