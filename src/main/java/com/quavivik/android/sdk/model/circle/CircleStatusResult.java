/*
 * Holds a list of CircleStatus entries under the data key.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import o.JsonField;

public class CircleStatusResult extends BaseRequestData {

    @JsonField("data")
    private List<CircleStatus> mCircleStatuses;

    /**
     * Starts with an empty list, so getCircleStatuses returns a non-null list before any data is
     * filled in.
     */
    public CircleStatusResult() {
        mCircleStatuses = new ArrayList<>();
    }

    public List<CircleStatus> getCircleStatuses() {
        return mCircleStatuses;
    }

}
