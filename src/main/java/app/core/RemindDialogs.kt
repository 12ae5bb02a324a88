/*
 * Reads and opens the reminder-time picker through ReminderHelper, with confirm and cancel
 * callbacks that do nothing; both fail until a reminder is registered there.
 */
package app.core

import android.content.Context

/**
 * The reminder-time dialog offered after a subtask: not offered while the reminder is already on.
 */
object RemindDialogs {
    fun isReady(): Boolean = ReminderHelper.isRemindOpen()

    fun show(context: Context, isFromTask: Boolean) = ReminderHelper.showTimePicker(context, isFromTask, { _, _ -> }, {})
}
