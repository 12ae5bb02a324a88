/*
 * A serializable bean for one user's check-in record: the user, the check-in day count, the
 * consecutive-day count, the award and the last check-in time. It has no logic; each field has a
 * plain getter and setter. Only consecutiveDays carries the Alias annotation, with the name
 * consecutive_days, while the other fields keep their own names.
 */
package com.quavivik.normandy.app.me.checkin.model;

import com.quavivik.hsibusiness.account.UserInfo;

import java.io.Serializable;

import app.core.Alias;

/**
 * 签到信息的model
 */
public class CommonCheckIn implements Serializable {
    /**
     * 用户信息
     */
    private UserInfo user_info;

    /**
     * 签到天数
     */
    private int checkin_days;

    /**
     * 连续签到天数
     */
    @Alias(name = "consecutive_days")
    private int consecutiveDays;

    /**
     * 签到奖励
     */
    private int award;

    /**
     * 最后签到时间
     */
    private long lastCheckInTime;

    /**
     * The getter and setter names copy the snake-case field names, so user_info becomes
     * getUser_info and checkin_days becomes getCheckin_days.
     */
    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public int getCheckin_days() {
        return checkin_days;
    }

    public void setCheckin_days(int checkin_days) {
        this.checkin_days = checkin_days;
    }

    public int getConsecutiveDays() {
        return consecutiveDays;
    }

    public void setConsecutiveDays(int consecutiveDays) {
        this.consecutiveDays = consecutiveDays;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public long getLastCheckInTime() {
        return lastCheckInTime;
    }

    public void setLastCheckInTime(long lastCheckInTime) {
        this.lastCheckInTime = lastCheckInTime;
    }
}
