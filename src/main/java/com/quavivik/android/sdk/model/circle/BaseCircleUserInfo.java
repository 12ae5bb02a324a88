/*
 * Describes a circle member: a numeric ID, a name, a nickname, an integer level, a nested
 * CircleLevel with a rank name and level ID, a double amount and an avatar URL, each tagged with
 * the @JsonField key it is read from. Every field has a plain getter and setter, and
 * CircleRelation and CircleBaseCircleUserInfo build on this type.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class BaseCircleUserInfo implements Serializable {
    @JsonField("ID")
    private long mId;

    @JsonField("name")
    private String mName;

    @JsonField("nickName")
    private String mNickName;

    @JsonField("level")
    private int mLevel;

    /**
     * Unlike mLevel, this is a nested object that stays null until set, so callers must check it
     * before calling getRankName or getLevelID.
     */
    @JsonField("circleLevel")
    private CircleLevel mCircleLevel;

    @JsonField("amount")
    private double mAmount;

    @JsonField("avatarUrl")
    private String mAvatarUrl;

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
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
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
