/*
 * Stand-in for com.igexin.sdk.PushManager of the Getui push SDK, which no registry serves. Only the
 * members the app calls. It never connects to a push server: there is no client id, and binding an
 * alias or setting tags is accepted without effect.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }

    /** Null: the stand-in is never registered. */
    public String getClientid(Context context) {
        return null;
    }
}
