/*
 * List response typed on the SocietyRecommendCircleItem imported from the league API model
 * package, adding no members.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.SocietyRecommendCircleItem;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class RecommendCircleListResult extends BaseRequestListData<SocietyRecommendCircleItem>
{

}
