/*
 * Holds one constant, ERROR, the only kind a record can take.
 */
package app.core;

/**
 * Kinds of the records sent with {@link AnalyticsTracker#send(Object, String, String, String)}.
 */
public enum BiEventType {
    ERROR
}
