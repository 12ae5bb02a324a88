/*
 * Parses both strings with the same date-only pattern and compares the two results.
 */
package util;

import app.core.DateUtils;

/**
 * Dates as the server writes them: "yyyy-MM-dd", a time may follow.
 */
public class DateUtil {

    public static boolean isSameDate(String first, String second) {
        return DateUtils.parse(first, "yyyy-MM-dd") == DateUtils.parse(second, "yyyy-MM-dd");
    }
}
