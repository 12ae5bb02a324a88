package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * List response whose items are SocietyRecommendCircleItem.
 */
public class RecommendCircleListResult extends BaseRequestListData<SocietyRecommendCircleItem>
{

}
