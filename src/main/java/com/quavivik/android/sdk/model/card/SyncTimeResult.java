/*
 * Wraps a single sync timestamp that Gson reads from the response's "data" key as a long.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

public class SyncTimeResult extends BaseRequestData
{
    @SerializedName(value = "data")
    private long mSyncTime;

    public long getSyncTime()
    {
        return mSyncTime;
    }
}
