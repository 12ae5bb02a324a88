/*
 * The three ends of a check-in: success with the result, failure with a reason, or cancel.
 */
package com.quavivik.normandy.app.me.checkin;

import com.quavivik.normandy.app.me.checkin.model.CommonCheckIn;

/**
 * Outcome of a check-in, as CheckInController reports it.
 */
public interface CheckInListener {
    void onCheckInSuccess(CommonCheckIn checkIn);

    void onCheckInFailed(String reason);

    void onCheckInCancel();
}
