/*
 * Five view states, each paired with a fixed int code that getStatus returns, for example 4 for
 * STATUS_ERROR.
 */
package com.quavivik.hsview.loading;

/**
 * The state a loading view shows; the int codes 0 to 4 follow declaration order.
 */
public enum LoadingStatus {
    STATUS_IDLE(0),
    STATUS_LOADING(1),
    STATUS_SUCCESS(2),
    STATUS_NO_DATA(3),
    STATUS_ERROR(4);

    private final int mStatus;

    LoadingStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
