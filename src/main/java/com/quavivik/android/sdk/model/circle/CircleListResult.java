package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * The whole body comes from BaseRequestListData, typed to CircleInfo.
 */
public class CircleListResult extends BaseRequestListData<CircleInfo> {
}
