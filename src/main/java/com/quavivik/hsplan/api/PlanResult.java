package com.quavivik.hsplan.api;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.plan.HSPlan;

/**
 * The user's plan as the plan API returns it.
 */
public class PlanResult extends BaseRequestSingleData<HSPlan> {
}
