/*
 * Wraps one CircleInfo under the data key. No constructor sets it, so getCircleInfo returns null
 * until it is filled.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import o.JsonField;

public class CircleResult extends BaseRequestData {

    @JsonField("data")
    private CircleInfo mCircleInfo;

    public CircleInfo getCircleInfo() {
        return mCircleInfo;
    }

}
