/*
 * Response whose data value is a single boolean, returned by isSuccess.
 */
package com.quavivik.normandy.data.apimodel;

import lib.JsonKey;

public class BooleanRequestData extends BaseRequestData
{
    @JsonKey("data")
    private boolean mData;

    public boolean isSuccess()
    {
        return mData;
    }
}
