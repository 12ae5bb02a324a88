/*
 * Fixed strings for one tracking event: its id, the parameter keys for status and subtask id, and
 * the two status values a finished download reports.
 */
package app.core;

/**
 * Names of the event that reports how a subtask download ended.
 */
public final class TrackConstants {

    private TrackConstants() {
    }

    public static String eventId() {
        return "download_subtask";
    }

    public static String keyStatus() {
        return "status";
    }

    public static String keySubtaskId() {
        return "subtask_id";
    }

    public static String failedStatus() {
        return "failed";
    }

    public static String completedStatus() {
        return "completed";
    }
}
