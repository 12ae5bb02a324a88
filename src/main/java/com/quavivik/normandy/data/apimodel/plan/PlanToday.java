/*
 * Public fields filled from the plan answer; plans starts empty, so it is never null on a fresh
 * object.
 */
package com.quavivik.normandy.data.apimodel.plan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's study plan: how many of its tasks are done, the reward and the plans themselves.
 */
public class PlanToday implements Serializable {

    /** Handed to listeners when there is no plan (not logged in, or the request failed). */
    public static final PlanToday NULL = new PlanToday();

    /**
     * complete counts the finished tasks out of total.
     */
    public int complete;

    public int total;

    public int reward;

    public boolean isCompleted;

    public String rewardRuleUrl;

    public List<Plan> plans = new ArrayList<>();
}
