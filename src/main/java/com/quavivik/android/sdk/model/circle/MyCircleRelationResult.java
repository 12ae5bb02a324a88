package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * List response whose items are CircleRelation.
 */
public class MyCircleRelationResult extends BaseRequestListData<CircleRelation>
{

}
