package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.BaseRequestData;

import o.FieldKey;

public class SyncTimeResult extends BaseRequestData
{
    /**
     * The whole "data" payload is one long. It reads 0 until filled.
     */
    @FieldKey(value = "data")
    private long mSyncTime;

    public long getSyncTime()
    {
        return mSyncTime;
    }
}
