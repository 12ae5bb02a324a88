/*
 * Returns two fixed event id strings through static methods, one for closing the list and one for
 * a download.
 */
package app.core;

/**
 * Event ids of the listening download list.
 */
public final class ListeningDownloadEvent {

    private ListeningDownloadEvent() {
    }

    public static String closeEvent() {
        return "task_lesson_listen_download_close";
    }

    public static String downloadEvent() {
        return "task_lesson_listen_download";
    }
}
