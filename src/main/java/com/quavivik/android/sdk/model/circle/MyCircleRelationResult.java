/*
 * List response whose items are the CircleRelation imported from the league API model package.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.CircleRelation;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class MyCircleRelationResult extends BaseRequestListData<CircleRelation>
{

}
