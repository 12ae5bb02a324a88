/*
 * Holds the column-name constants for an event table, grouped in a nested interface.
 */
package app.core;

public class AnalyticsContract {

    interface EventColumns {
        String EVENT_ID = "event_id";
        String EVENT_TYPE = "event_type";
    }
}
