/*
 * Carries a boolean "data" payload, read through isSuccess, which is false until filled in.
 */
package com.quavivik.hsbase.api.apimodel;

import app.core.Alias;

public class BooleanRequestData extends BaseRequestData {

    @Alias(name = "data")
    private boolean mData;
    public boolean isSuccess() {
        return mData;
    }
}
