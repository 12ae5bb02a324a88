/*
 * Turns the server's date texts into milliseconds with toLong and formats them again. Text that
 * matches no known form becomes 0: format shows that as "", and the relative formatters get 0 as
 * it is. setup keeps its choice in the shared static formatter, so the last call decides what
 * every reader of that field sees.
 */
package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates by pattern, the server's date texts ("yyyy-MM-dd HH:mm:ss", ISO "yyyy-MM-dd'T'HH:mm:ss",
 * "yyyy-MM-dd", or milliseconds as digits) and day arithmetic. Relative times ("5分钟前") come from
 * TimeFormatter.
 */
public final class DateFormatter {

    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private DateFormatter() {
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A server date text in another pattern; text that is no date gives "". */
    public static String format(String date, String pattern) {
        long millis = toLong(date);
        // 0 also stands for no date here, so a text of "0" gives "" as well.
        return millis == 0 ? "" : format(millis, pattern);
    }

    public static String format(long millis, boolean withTime) {
        return TimeFormatter.format(millis, withTime);
    }

    public static String formatTime(long millis, boolean withTime) {
        return TimeFormatter.format(millis, withTime);
    }

    public static String formatDate(String date, boolean withTime) {
        return TimeFormatter.format(toLong(date), withTime);
    }

    /** The date as a Date, or null when the text does not match the pattern. */
    public static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Milliseconds of a server date text; 0 for null or text that is no date. */
    public static long toLong(String date) {
        if (date == null) {
            return 0;
        }
        // Digits alone are taken as milliseconds, e.g. "1500" gives 1500; a digit run too long for
        // a long throws NumberFormatException.
        if (date.matches("\\d+")) {
            return Long.parseLong(date);
        }
        // The order matters. parse accepts a text whose start matches, so trying "yyyy-MM-dd"
        // first would match a text that has a time and drop the time.
        for (String pattern : SERVER_PATTERNS) {
            Date parsed = parse(date, pattern);
            if (parsed != null) {
                return parsed.getTime();
            }
        }
        return 0;
    }

    public static long addDays(long millis, int days) {
        return millis + TimeUnit.DAYS.toMillis(days);
    }

    /** Whole days from end back to start, negative when start comes first. */
    public static int daysBetween(long start, long end) {
        // toDays truncates toward zero, e.g. 36 hours gives 1 and minus 36 hours gives -1.
        return (int) TimeUnit.MILLISECONDS.toDays(start - end);
    }

    /** The format {@link #setup} chose for the last date it was given. */
    public static SimpleDateFormat formatter;

    /** Chooses the format for a message time: the time alone for today's date, else with the date. */
    public static void setup(Date date) {
        // Compares the calendar day of both times in the default time zone.
        boolean today = format(date.getTime(), "yyyyMMdd").equals(format(System.currentTimeMillis(), "yyyyMMdd"));
        formatter = new SimpleDateFormat(today ? "a hh:mm" : "yyyy-MM-dd a hh:mm", Locale.getDefault());
    }
}
