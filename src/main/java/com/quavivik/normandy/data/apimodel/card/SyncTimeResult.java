/*
 * Models a response whose "data" is a single long sync time, which reads 0 until the mapping sets
 * it.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

public class SyncTimeResult extends BaseRequestData {

    @SerializedName(value = "data")
    private long mSyncTime;

    public long getSyncTime() {
        return mSyncTime;
    }

}
