/*
 * A balance listener that can stand in wherever a BooleanCallback is taken.
 */
package com.quavivik.normandy.app.me.gold;

import app.core.BooleanCallback;

/**
 * Hears each balance refresh of CheckInBalanceUpdater (registered there with addListener).
 */
public interface GoldUpdateListener extends BooleanCallback {
    /** @param updateSuccess false when the balance could not be fetched */
    void onGoldUpdate(boolean updateSuccess);

    /**
     * Forwards onResult to onGoldUpdate, so implementers write only onGoldUpdate.
     */
    @Override
    default void onResult(boolean value) {
        onGoldUpdate(value);
    }
}
