/*
 * Response type that binds BaseRequestSingleData to a PlanToday payload.
 */
package com.quavivik.normandy.data.apimodel.plan;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class PlanTodayResult extends BaseRequestSingleData<PlanToday>{

}
