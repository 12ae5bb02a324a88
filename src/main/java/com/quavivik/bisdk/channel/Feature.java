/*
 * A unit of work that execute runs and reports as success or failure, with a type and optional
 * retry conditions; DEFAULT_CONDITIONS allows three retries.
 */
package com.quavivik.bisdk.channel;

import com.quavivik.bisdk.channel.constant.FeatureType;

import app.core.FeatureConditions;

public interface Feature {

    int MAX_RETRY_COUNT = 3;
    FeatureConditions DEFAULT_CONDITIONS = new FeatureConditions.Builder()
            .setRetryable(true).setRetryCount(MAX_RETRY_COUNT).build();

    boolean execute();
    FeatureConditions getConditions();
    FeatureType getType();
}
