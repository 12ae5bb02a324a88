/*
 * Serializable bean for the reward outcome of a task. Three fields carry ApiField names in
 * snake_case, while reward has no annotation.
 */
package com.quavivik.normandy.data.apimodel.task;

import java.io.Serializable;

import o.ApiField;

public class TaskReward implements Serializable {

    /**
     * Plain int, so it stays 0 if never set.
     */
    private int reward;
    @ApiField(value = "reward_url")
    private String rewardUrl;
    @ApiField(value = "is_limit")
    private boolean isLimit;
    @ApiField(value = "add_fund_success")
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

    /**
     * The accessors for isLimit are named isLimit and setLimit, not the field-named pair.
     */
    public boolean isLimit() {
        return isLimit;
    }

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
