/*
 * Request result that wraps a CircleMessage under the data alias. getCircleMessage returns null
 * when nothing was assigned.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

public class CircleMessageResult extends BaseRequestData {

    @Alias(name = "data")
    private CircleMessage mCircleMessage;

    public CircleMessage getCircleMessage() {
        return mCircleMessage;
    }

}
