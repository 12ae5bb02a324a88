/*
 * Parses ad date texts to milliseconds and gives today as text; both build a new SimpleDateFormat
 * in the default locale on every call.
 */
package app.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the ads: the time of a date text in a pattern, and today's date as text.
 */
public final class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    /** Milliseconds of the text read by the pattern; 0 for null or text that does not match. */
    public static long parse(String text, String pattern) {
        try {
            // parse reads only as much of the text as the pattern needs, so trailing text is
            // ignored; a null text or null pattern ends as 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Today in the pattern, or as "yyyy-MM-dd" when the pattern is empty. */
    public static String format(String pattern) {
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DAY_PATTERN : pattern, Locale.getDefault()).format(new Date());
    }
}
