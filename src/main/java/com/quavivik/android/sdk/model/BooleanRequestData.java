/*
 * Reads a response whose "data" is a boolean; isSuccess returns it, and false when the key is
 * absent.
 */
package com.quavivik.android.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.android.sdk.BaseRequestData;

public class BooleanRequestData extends BaseRequestData
{
    @SerializedName(value = "data")
    private boolean mData;
    
    public boolean isSuccess()
    {
        return mData;
    }

}
