/*
 * Holds the reward attached to a task, which Task keeps in its task_reward field: an int reward, a
 * reward link and two boolean flags, each set and read through plain accessors.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

import app.core.Alias;

public class TaskReward implements Serializable{

    private int reward;
    @Alias(name = "reward_url")
    private String rewardUrl;
    @Alias(name = "is_limit")
    private boolean isLimit;
    @Alias(name = "add_fund_success")
    private boolean addFundSuccess;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    public boolean isLimit() {
        return isLimit;
    }

    /**
     * Writes the isLimit flag that isLimit() reads; the setter is named setLimit, not setIsLimit.
     */
    public void setLimit(boolean limit) {
        isLimit = limit;
    }

    public boolean isAddFundSuccess() {
        return addFundSuccess;
    }

    public void setAddFundSuccess(boolean addFundSuccess) {
        this.addFundSuccess = addFundSuccess;
    }
}
