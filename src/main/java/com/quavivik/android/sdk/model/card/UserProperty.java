/*
 * Extends Property with a sync mark and a local time for one user property, and names three key
 * strings as constants.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.model.Property;

import o.FieldKey;

public class UserProperty extends Property
{
    public static final String KEY_SYNC_MARK = "syncMark";

    public static final String KEY_TOTAL_TIME = "totalTime";
    
    public static final String KEY_LOCAL_TIME = "localTime";

    /**
     * Read from the "status" key despite the field name, while mLocalTime below carries no key
     * annotation at all.
     */
    @FieldKey(value = "status")
    private int mSyncMark;

    private long mLocalTime;
    
    public int getSyncMark()
    {
        return mSyncMark;
    }

    public void setSyncMark(int syncMark)
    {
        this.mSyncMark = syncMark;
    }

    public long getLocalTime()
    {
        return mLocalTime;
    }

    public void setLocalTime(long localTime)
    {
        this.mLocalTime = localTime;
    }

}
