/*
 * Wraps a single CircleMessage under the data key. The field has no initializer, so
 * getCircleMessage returns null until it is filled.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import o.JsonField;

public class CircleMessageResult extends BaseRequestData {

    @JsonField("data")
    private CircleMessage mCircleMessage;

    public CircleMessage getCircleMessage() {
        return mCircleMessage;
    }
}
