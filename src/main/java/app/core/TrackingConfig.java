/*
 * Hands out one fixed event id through a shared instance; the class keeps no state.
 */
package app.core;

/**
 * Event ids of the listening pages.
 */
public final class TrackingConfig {

    public static final TrackingConfig INSTANCE = new TrackingConfig();

    /** The id of the listening download event. */
    public String getEventId() {
        return "listening_download";
    }
}
