/*
 * Holds the intent action strings shared by the player's notification and
 * PlayNotificationReceiver. Both sides must use these same constants for a tap or a dismissal to
 * reach the receiver.
 */
package app.core;

/**
 * The broadcasts the player's notification sends to PlayNotificationReceiver: its play/pause and
 * stop buttons, and its dismissal.
 */
public final class NotificationActions {
    public static final String ACTION_PLAY_PAUSE = "com.quavivik.hjaudioplayer.ACTION_PLAY_PAUSE";
    public static final String ACTION_STOP = "com.quavivik.hjaudioplayer.ACTION_STOP";
    public static final String ACTION_DISMISS = "com.quavivik.hjaudioplayer.ACTION_DISMISS";

    private NotificationActions() {
    }
}
