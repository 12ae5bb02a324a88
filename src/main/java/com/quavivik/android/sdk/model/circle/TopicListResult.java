/*
 * List response typed on the TopicInfo imported from the league API model package.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.TopicInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class TopicListResult extends BaseRequestListData<TopicInfo>
{

}
