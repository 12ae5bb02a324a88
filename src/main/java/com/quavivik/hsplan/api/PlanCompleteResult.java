package com.quavivik.hsplan.api;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

/**
 * Answer to posting today's plan as complete; only its code is read.
 */
public class PlanCompleteResult extends BaseRequestData {
}
