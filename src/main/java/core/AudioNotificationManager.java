package core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The ongoing notification of the audio player service (id 10001).
 */
public class AudioNotificationManager {
    private static final int NOTIFICATION_ID = 10001;
    private static final String CHANNEL_ID = "audio_player";
    private static final AudioNotificationManager instance = new AudioNotificationManager();
    private Notification notification;

    public static AudioNotificationManager getInstance() {
        return instance;
    }

    public Notification buildNotification(Context context, String title, String text, String ticker, String coverUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        notification = builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setOngoing(true)
                .build();
        return notification;
    }

    /** Shows the last built notification again. */
    public void update(Context context) {
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
