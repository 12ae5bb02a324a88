/*
 * Wraps a response whose data is one boolean; isSuccess returns it, and it is false while unset.
 */
package com.quavivik.league.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

public class BooleanRequestData extends BaseRequestData {
    @Alias(name = "data")
    private boolean mData;

    public boolean isSuccess() {
        return mData;
    }
}
