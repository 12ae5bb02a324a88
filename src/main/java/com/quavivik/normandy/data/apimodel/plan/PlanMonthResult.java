/*
 * Response type extending BaseRequestData with a single PlanMonthData payload in its data field,
 * which stays null until set.
 */
package com.quavivik.normandy.data.apimodel.plan;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class PlanMonthResult extends BaseRequestData{
	private PlanMonthData data;
	public PlanMonthData getData() {
		return data;
	}
	public void setData(PlanMonthData data) {
		this.data = data;
	}
}
