/*
 * Serializable holder for a plan reward. Its @SerializedName fields take snake_case JSON keys such
 * as next_level_days and is_limit, while the Java fields use camel case. Each accessor only reads
 * or writes one field.
 */
package com.quavivik.normandy.data.apimodel.plan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PlanReward implements Serializable {
	private int reward;
	@SerializedName(value="next_level_days")
	private int nextLevelDays;
	@SerializedName(value="next_level")
	private float nextLevel;
	/**
	 * The getter is isLimit() and the setter is setLimit(), but the JSON key comes from the
	 * annotation, not from these method names.
	 */
	@SerializedName(value="is_limit")
	private boolean isLimit;
	@SerializedName(value="add_fund_success")
	private boolean addFundSuccess;

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getNextLevelDays() {
		return nextLevelDays;
	}

	public void setNextLevelDays(int nextLevelDays) {
		this.nextLevelDays = nextLevelDays;
	}

	public float getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(float nextLevel) {
		this.nextLevel = nextLevel;
	}

	public boolean isLimit() {
		return isLimit;
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public boolean isAddFundSuccess() {
		return addFundSuccess;
	}

	public void setAddFundSuccess(boolean addFundSuccess) {
		this.addFundSuccess = addFundSuccess;
	}

}
