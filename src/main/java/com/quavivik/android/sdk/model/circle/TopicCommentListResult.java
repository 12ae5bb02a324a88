/*
 * List response typed on the TopicComment imported from the league API model package.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.TopicComment;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class TopicCommentListResult extends BaseRequestListData<TopicComment>
{

}
