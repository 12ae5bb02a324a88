/*
 * Posts and removes system notifications through the NotificationManager, which manager looks up
 * from the context on every call. Posting again with an id already shown replaces that
 * notification, and cancel with the same id removes it.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Shows and removes the study-tool download notifications by id. */
public class NotificationUtils {

    public static void show(Context context, int id, Notification notification) {
        manager(context).notify(id, notification);
    }

    public static void cancel(Context context, int id) {
        manager(context).cancel(id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
