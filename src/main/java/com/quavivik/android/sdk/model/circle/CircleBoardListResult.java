/*
 * Holds the list of board Property entries under the data key.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;
import com.quavivik.android.sdk.model.Property;

import java.util.ArrayList;
import java.util.List;

import o.JsonField;

public class CircleBoardListResult extends BaseRequestData {

    @JsonField("data")
    private List<Property> mCircleBoardProperties;

    /**
     * Initialized to an empty list, so callers can iterate getCircleBoardProperties without a null
     * check before data arrives.
     */
    public CircleBoardListResult() {
        mCircleBoardProperties = new ArrayList<>();
    }

    public List<Property> getCircleBoardProperties() {
        return mCircleBoardProperties;
    }

}
