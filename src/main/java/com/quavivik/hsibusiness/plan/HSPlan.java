/*
 * Read-only record: every field has a getter and no setter, so the values are set by whatever
 * builds the object, such as the payload of PlanResult. A field the response lacks reads 0 or
 * null.
 */
package com.quavivik.hsibusiness.plan;

import java.io.Serializable;

/**
 * The user's study plan record: days studied in all, the longest and the current run of
 * consecutive days, and the page of the plan's rewards.
 */
public class HSPlan implements Serializable {
    private int totalDays;
    private int totalMaxContinueDays;
    private int totalRecentContinueDays;
    private String rewardUrl;

    public int getTotalDays() {
        return totalDays;
    }

    public int getTotalMaxContinueDays() {
        return totalMaxContinueDays;
    }

    public int getTotalRecentContinueDays() {
        return totalRecentContinueDays;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }
}
