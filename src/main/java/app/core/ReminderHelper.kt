/*
 * Forwards every reminder operation to the one IReminder given to register; each paired name is an
 * alias of the same call. register must run before any other method except init, which does
 * nothing without a reminder. The others fail through checkNotNull.
 */
package app.core

import android.content.Context

/**
 * Holds the app's study reminder and re-arms its daily alarm at start.
 */
object ReminderHelper {
    /**
     * Replaced by each register call, so the last one wins.
     */
    private var reminder: IReminder? = null

    fun register(reminder: IReminder) {
        this.reminder = reminder
    }

    /** Alarms do not outlive a reboot or an update, so the reminder is set again when the app starts. */
    fun init(context: Context) {
        reminder?.tryOpenRemindRepeat(context)
    }

    /**
     * checkNotNull throws IllegalStateException with this message when register has not run.
     */
    private val current: IReminder
        get() = checkNotNull(reminder) { "no reminder registered" }

    fun isRemindOpen(): Boolean = current.isRemindTimeOpened()

    fun isStudyRemindOn(): Boolean = isRemindOpen()

    fun getRemindTime(): Pair<Int, Int> = current.getRemindTime()

    fun remindTime(): Pair<Int, Int> = getRemindTime()

    fun setRemind(context: Context, hour: Int, minute: Int) = current.openRemindRepeat(context, hour, minute)

    fun scheduleRemind(context: Context, hour: Int, minute: Int) = setRemind(context, hour, minute)

    fun cancelRemind(context: Context) = current.closeRemindRepeat(context)

    fun showTimePicker(context: Context, isFromTask: Boolean, confirm: (hour: Int, minute: Int) -> Unit, cancel: () -> Unit) =
            current.showSetRemindTimeDialog(context, isFromTask, confirm, cancel)

    fun pickRemindTime(context: Context, isFromTask: Boolean, confirm: (hour: Int, minute: Int) -> Unit, cancel: () -> Unit) =
            showTimePicker(context, isFromTask, confirm, cancel)
}
