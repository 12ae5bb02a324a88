/*
 * Static methods return the event ids for showing the listening play list and tapping one of its
 * items.
 */
package app.core;

/**
 * Event ids of the listening play list.
 */
public final class PlayList {

    private PlayList() {
    }

    public static String show() {
        return "task_lesson_listen_playlist_show";
    }

    public static String itemClick() {
        return "task_lesson_listen_playlist_item_click";
    }
}
