/*
 * Holds a list of CircleInfo entries under the data key.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.List;

import o.JsonField;

public class CircleHotListResult extends BaseRequestData {

    /**
     * No constructor initializes this list, so getCircleInfos returns null until it is filled.
     */
    @JsonField("data")
    private List<CircleInfo> mCircleInfos;

    public List<CircleInfo> getCircleInfos() {
        return mCircleInfos;
    }
}
