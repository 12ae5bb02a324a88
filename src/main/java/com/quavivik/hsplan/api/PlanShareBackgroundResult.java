package com.quavivik.hsplan.api;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

/**
 * Answer to the plan-share background request.
 */
public class PlanShareBackgroundResult extends BaseRequestData {
}
