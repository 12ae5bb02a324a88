package app.core

import android.content.Context

/**
 * Holds the app's study reminder and re-arms its daily alarm at start.
 */
object ReminderHelper {
    private var reminder: IReminder? = null

    fun register(reminder: IReminder) {
        this.reminder = reminder
    }

    /** Alarms do not outlive a reboot or an update, so the reminder is set again when the app starts. */
    fun init(context: Context) {
        reminder?.tryOpenRemindRepeat(context)
    }
}
