/*
 * Holds one global switch that starts false, so page stays are timed unless code sets it.
 */
package app.core;

/**
 * Switches of the page analytics.
 */
public final class AnalyticsFlags {

    /** When set, the activity monitor leaves page stays untimed. */
    public static boolean skipPageTiming = false;

    private AnalyticsFlags() {
    }
}
