/*
 * Callers read the state through the is and get methods, turn the alarm on with openRemindRepeat
 * or tryOpenRemindRepeat, and turn it off with closeRemindRepeat.
 */
package app.core

import android.content.Context

/**
 * The daily study reminder: whether it is on, its time, arming and cancelling its alarm, and the
 * dialog that sets its time.
 */
interface IReminder {
    fun isEverOpenRemind(): Boolean

    fun isRemindTimeOpened(): Boolean

    /** Hour and minute of the reminder. */
    fun getRemindTime(): Pair<Int, Int>

    /** Arms the alarm again when the reminder is on. */
    fun tryOpenRemindRepeat(context: Context)

    /**
     * isTryReset defaults to false, so Kotlin callers may leave it out; Java callers must pass
     * every argument.
     */
    fun openRemindRepeat(context: Context, hour: Int, minute: Int, isTryReset: Boolean = false)

    fun closeRemindRepeat(context: Context)

    /**
     * confirm receives the chosen hour and minute; cancel takes no arguments.
     */
    fun showSetRemindTimeDialog(context: Context, isFromTask: Boolean, confirm: (firstHour: Int, firstMin: Int) -> Unit, cancel: () -> Unit)

    fun isEverShowRemindDialog(): Boolean
}
