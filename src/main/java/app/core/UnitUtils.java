/*
 * Formats a byte count with one decimal and a unit, dividing by 1024 per step.
 */
package app.core;

import java.util.Locale;

/**
 * Sizes for people: 512B, 3.4KB, 12.0MB, 1.1GB.
 */
public class UnitUtils {

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // 1536 bytes gives 1.5, under 1024, so "1.5KB"; units stop at TB, so larger sizes keep
        // counting in TB, and Locale.US always prints a dot.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static String formatFileSize(int bytes) {
        return formatFileSize((long) bytes);
    }
}
