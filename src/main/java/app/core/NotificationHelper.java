/*
 * Singleton holding a default status-bar icon, plus a static cache of the system
 * NotificationManager. buildNotification turns a NotificationBuilder, or the defaults from
 * NotificationBuilder.create() when none is given, into a progress notification. The notification
 * is always auto-cancelling and ongoing, and its progress bar is always indeterminate.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ui.notification.R;

import java.text.DecimalFormat;

public class NotificationHelper {

    /**
     * Filled from the first context passed to getNotificationManager and shared by every later
     * caller.
     */
    private static NotificationManager notificationManager;
    private static final NotificationHelper instance = new NotificationHelper();
    private int statusIcon;

    public static NotificationHelper getInstance() {
        return instance;
    }

    /** The status-bar icon of the notifications that name none (the app sets it at start). */
    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }

    public static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static Notification buildNotification(Context ctx, NotificationBuilder notification) {
        NotificationBuilder builder = notification;
        // A null argument is replaced by a fresh default builder, so the fields read below are
        // never read from null.
        if (notification == null) {
            builder = NotificationBuilder.create();
        }
        // The small icon is the builder's icon if it is positive, otherwise the icon set through
        // setStatusIcon, otherwise the bundled download icon. Content info is the builder's
        // subText when it is non-empty; otherwise it is progress divided by max, formatted as a
        // whole percentage, so progress 30 with max 120 gives 0.25 and shows "25%".
        android.support.v4.app.NotificationCompat.Builder b = new android.support.v4.app.NotificationCompat.Builder(ctx).setAutoCancel(true).setOngoing(true).setContentIntent(builder.contentIntent).setDeleteIntent(builder.deleteIntent).setSmallIcon(builder.icon > 0 ? builder.icon : instance.statusIcon > 0 ? instance.statusIcon : R.drawable.notification_download_icon).setContentTitle(builder.title).setContentText(builder.content).setContentInfo(TextUtils.isEmpty(builder.subText) ? new DecimalFormat("##%").format(((float) builder.progress) / ((float) builder.max)) : builder.subText).setTicker(builder.ticker).setProgress(builder.max, builder.progress, true);
        // The default sound is enabled only when the builder's ongoing flag is set.
        if (builder.ongoing) {
            b.setDefaults(Notification.DEFAULT_SOUND);
        }
        return b.build();
    }
}
