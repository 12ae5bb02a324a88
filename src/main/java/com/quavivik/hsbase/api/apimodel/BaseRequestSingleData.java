/*
 * Adds one typed data object, read and written with getData and setData, to the fields
 * BaseRequestData supplies.
 */
package com.quavivik.hsbase.api.apimodel;

import app.core.Alias;

/**
 * Response whose "data" key holds a single object.
 */
public class BaseRequestSingleData<T> extends BaseRequestData {
    @Alias(name = "data")
    private T mData;

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }
}
