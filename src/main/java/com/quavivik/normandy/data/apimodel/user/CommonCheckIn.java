/*
 * Serializable check-in record holding user info, two day counts, an award and a last check-in
 * time, each with a plain getter and setter.
 */
package com.quavivik.normandy.data.apimodel.user;

import com.quavivik.account.api.model.UserInfo;

import java.io.Serializable;

import util.JsonName;

public class CommonCheckIn implements Serializable {
    private UserInfo user_info;
    private int checkin_days;
    /**
     * Annotated with JsonName for consecutive_days, unlike the neighbouring snake_case fields,
     * whose Java names already use that spelling.
     */
    @JsonName(value = "consecutive_days")
    private int consecutiveDays;
    private int award;
    /**
     * Held as a long, unlike the int counts above; it is 0 until setLastCheckInTime is called.
     */
    private long lastCheckInTime;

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
