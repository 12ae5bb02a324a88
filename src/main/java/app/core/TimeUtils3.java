/*
 * Formats millis as a date in the default time zone, using a new SimpleDateFormat per call, so
 * calls from several threads share no formatter. formatTime is the same call.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds by a SimpleDateFormat pattern ("mm:ss" for a play position,
 * "yyyyMMdd" for a day).
 */
public class TimeUtils3 {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }
}
