/*
 * Binds the imported BaseRequestListSingleData to CircleTag items and adds no members of its own.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.league.api.model.circle.CircleTag;

import com.quavivik.league.api.model.circle.BaseRequestListSingleData;

public class CircleTagListResult extends BaseRequestListSingleData<CircleTag> {
}
