package com.quavivik.normandy.data.apimodel.plan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Groups the plan, its reward and today's plans. Each getter returns the field as stored, so any
 * of the three may be null.
 */
public class PlanChange implements Serializable{
	private Plan plan;
	@SerializedName(value = "plan_reward")
	private PlanReward planReward;
	@SerializedName(value = "today_plans")
	private PlanToday planToday;
	/**
	 * @return the plan
	 */
	public Plan getPlan() {
		return plan;
	}
	/**
	 * @param plan the plan to set
	 */
	public void setPlan(Plan plan) {
		this.plan = plan;
	}
	/**
	 * @return the planReward
	 */
	public PlanReward getPlanReward() {
		return planReward;
	}
	/**
	 * @param planReward the planReward to set
	 */
	public void setPlanReward(PlanReward planReward) {
		this.planReward = planReward;
	}
	/**
	 * @return the planToday
	 */
	public PlanToday getPlanToday() {
		return planToday;
	}
	
	public void setPlanToday(PlanToday planToday) {
		this.planToday = planToday;
	}
}
