/*
 * Builds the player's ongoing notification with play/pause and stop buttons. On Android O and
 * later it first creates a low-importance channel. Each button, and swiping the notification away,
 * sends a broadcast to PlayNotificationReceiver with its own action. The last built notification
 * is kept so that update can post it again under a fixed id.
 */
package core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavivik.hjaudioplayer.PlayNotificationReceiver;
import com.quavivik.hjaudioplayer.R;

import app.core.NotificationActions;

/**
 * The ongoing notification of the audio player service (id 10001); its buttons and its dismissal
 * reach PlayNotificationReceiver.
 */
public class AudioNotificationManager {
    /**
     * Posting again under the same id replaces the shown notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 10001;
    private static final String CHANNEL_ID = "audio_player";
    private static final AudioNotificationManager instance = new AudioNotificationManager();
    /**
     * This holds only the most recent build, and it stays null until buildNotification runs.
     */
    private Notification notification;

    public static AudioNotificationManager getInstance() {
        return instance;
    }

    public Notification buildNotification(Context context, String title, String text, String ticker, String coverUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. The title is also used as the channel
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own icon serves as the small icon. Ongoing means the user cannot swipe it away
        // while playing. Building does not post the notification; update posts it, or the caller
        // may.
        notification = builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setOngoing(true)
                .addAction(0, context.getString(R.string.audio_notification_play_pause),
                        receiverIntent(context, NotificationActions.ACTION_PLAY_PAUSE))
                .addAction(0, context.getString(R.string.audio_notification_stop),
                        receiverIntent(context, NotificationActions.ACTION_STOP))
                .setDeleteIntent(receiverIntent(context, NotificationActions.ACTION_DISMISS))
                .build();
        return notification;
    }

    private static PendingIntent receiverIntent(Context context, String action) {
        // The explicit receiver class keeps the broadcast inside the app.
        Intent intent = new Intent(action).setClass(context, PlayNotificationReceiver.class);
        // All three intents use request code 0. They stay apart because their actions differ.
        // FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the last built notification again. */
    public void update(Context context) {
        // Nothing is posted before the first build.
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
