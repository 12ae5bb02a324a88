package com.quavivik.normandy.data.apimodel.plan;

import java.io.Serializable;

/**
 * The month view of the study plan as the plan API returns it; the old screens read none of its fields.
 */
public class PlanMonthData implements Serializable {
}
