package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import util.JsonField;

public class SyncTimeResult extends BaseRequestData {

    /**
     * "data" is a bare long here; getSyncTime reads 0 until it is filled.
     */
    @JsonField(value = "data")
    private long mSyncTime;

    public long getSyncTime() {
        return mSyncTime;
    }

}
