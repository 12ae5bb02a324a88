package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.league.api.model.circle.BaseRequestListSingleData;

/**
 * The base type comes from the league circle package, not from this module's base classes.
 */
public class RecommendCategoryResult extends BaseRequestListSingleData<RecommendCategory>{

}
