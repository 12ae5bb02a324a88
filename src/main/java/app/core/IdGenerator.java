/*
 * Static helpers only. One shared counter, last, is read and written by generate alone, under the
 * class lock.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps: formats a time in milliseconds by a SimpleDateFormat pattern ("mm:ss" for a play position,
 * "yyyyMMdd" for a day), and makes a fresh id from the clock (for names of files the app writes).
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String format(long millis, String pattern) {
        // Makes a new formatter on each call and uses the device's default time zone:
        // format(65000, "mm:ss") gives "01:05" where the zone's offset is in whole hours.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The app keeps no offset to the server's clock: the device time stands for it. */
    public static long toServerTime(long millis) {
        return millis;
    }

    /** An id that no earlier call of this process gave. */
    public static synchronized String generate() {
        long now = System.currentTimeMillis();
        // If the clock hasn't advanced, or has gone back, the last id plus one is used. Two calls
        // at 1000 ms give "1000" and then "1001", and a third call at 1001 gives "1002".
        last = now > last ? now : last + 1;
        return String.valueOf(last);
    }

    private static long last;
}
