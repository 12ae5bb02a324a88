package com.quavivik.normandy;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric moves its clock for a SystemClock.sleep on any thread, so a background thread's sleep (the
 * HTTP client's waits between retries of an unanswered request) runs the main thread's delayed work early.
 * Here a background sleep takes real time, as on a device; on the main thread it moves the clock as before.
 * Every test has it (robolectric.properties).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
