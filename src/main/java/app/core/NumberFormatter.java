/*
 * Uses Locale.US, so the separator is always a dot, and keeps trailing zeros: 9.9f with 2 decimals
 * gives "9.90".
 */
package app.core;

import java.util.Locale;

/**
 * Writes a number with a fixed count of decimals.
 */
public class NumberFormatter {
    public static String formatNumber(float number, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", number);
    }

    public static String format(float number, int decimals) {
        return formatNumber(number, decimals);
    }
}
