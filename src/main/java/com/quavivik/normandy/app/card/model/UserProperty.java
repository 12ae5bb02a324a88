/*
 * Extends Property with two per-user fields: a sync mark bound to the external key "status", and a
 * local time with no @Alias binding. It also declares a shared EMPTY instance and name constants
 * for related properties.
 */
package com.quavivik.normandy.app.card.model;

import app.core.Alias;

public class UserProperty extends Property
{
    // -------------------------- Constants --------------------------

    private static final long serialVersionUID = -4950275202348528248L;

    /**
     * One shared instance built with default field values.
     */
    public static final UserProperty EMPTY = new UserProperty();

    public static final String KEY_SYNC_MARK = "syncMark";

    public static final String KEY_TOTAL_TIME = "totalTime";

    public static final String KEY_LOCAL_TIME = "localTime";

    // -------------------------- Attributes --------------------------

    @Alias(name = "status")
    private int mSyncMark;

    private long mLocalTime;

    // -------------------------- Public Methods --------------------------

    public int getSyncMark()
    {
        return mSyncMark;
    }

    public void setSyncMark(int syncMark)
    {
        mSyncMark = syncMark;
    }

    public long getLocalTime()
    {
        return mLocalTime;
    }

    public void setLocalTime(long localTime)
    {
        mLocalTime = localTime;
    }
}
