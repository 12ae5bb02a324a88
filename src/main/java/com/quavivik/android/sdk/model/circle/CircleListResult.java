/*
 * Binds BaseRequestListData to CircleInfo items and adds no members of its own.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.CircleInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CircleListResult extends BaseRequestListData<CircleInfo> {
}
