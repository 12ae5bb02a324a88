/*
 * Posts the study reminder when the alarm's broadcast arrives. The notification uses one fixed id,
 * opens the launch screen and removes itself when tapped.
 */
package com.quavivik.normandy.app.me.remind

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.quavivik.normandy.R

/**
 * Fired by the daily study-reminder alarm (RemindImpl): posts a notification that opens the app.
 */
class RemindBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that carry another action are ignored.
        if (intent.action != getAction()) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With no launch intent there is nothing to open, so no notification is posted.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // Uses request code 0 and FLAG_IMMUTABLE, so the intent cannot be changed by whoever fires
        // it.
        val content = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE)
        // From Android O on, every notification needs a channel. Creating a channel that already
        // exists changes nothing, so repeating this on each broadcast still leaves one channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.me_remind_time), NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        builder.setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(context.getString(R.string.me_remind_notification_title))
                .setContentText(context.getString(R.string.me_remind_notification_content))
                .setContentIntent(content)
                .setAutoCancel(true)
        // The fixed NOTIFICATION_ID makes each reminder replace the last one instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val CHANNEL_ID = "study_remind"
        private const val NOTIFICATION_ID = 1001

        /**
         * JvmStatic lets Java code call RemindBroadcastReceiver.getAction(). The alarm's intent
         * must use this action, or onReceive drops it.
         */
        @JvmStatic
        fun getAction(): String = "com.quavivik.normandy.action.STUDY_REMIND"
    }
}
