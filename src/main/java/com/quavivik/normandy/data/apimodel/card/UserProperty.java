/*
 * A Property subclass for user-related name/value entries that adds a sync mark, read from JSON
 * "status", and a local time that has no JSON mapping.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.data.apimodel.Property;

import util.JsonField;

/**
 * 用户相关的属性，如总时长
 *
 */
public class UserProperty extends Property {

    private static final long serialVersionUID = -4950275202348528248L;

    /**
     * Card.parsingUserProperty matches this key, ignoring case, to derive the card's total time.
     */
    public static final String KEY_TOTAL_TIME = "totalTime";

    public static final String KEY_SYNC_MARK = "syncMark";

    public static final String KEY_LOCAL_TIME = "localTime";

    /**
     * A single shared, mutable instance; calling its setters changes it for every holder of EMPTY.
     */
    public static final UserProperty EMPTY = new UserProperty();

    @JsonField(value = "status")
    private int mSyncMark;

    private long mLocalTime;

    public int getSyncMark() {
        return mSyncMark;
    }

    public void setSyncMark(int syncMark) {
        mSyncMark = syncMark;
    }

    public long getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(long localTime) {
        mLocalTime = localTime;
    }


}
