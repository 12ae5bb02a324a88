/*
 * Response type that binds BaseRequestSingleData to a PlanChange payload.
 */
package com.quavivik.normandy.data.apimodel.plan;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class PlanChangeResult extends BaseRequestSingleData<PlanChange>{

}
