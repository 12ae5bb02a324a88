/*
 * Keeps a daily reminder time in app preferences and schedules a repeating wake-up broadcast for
 * it through AlarmManager. openRemindRepeat writes the on flag and the time, then arms the alarm.
 * closeRemindRepeat clears the flag and cancels the alarm, and tryOpenRemindRepeat re-arms it from
 * the stored state. The time dialog starts from the stored time and calls openRemindRepeat on
 * confirm. Each instance registers itself for sub-task events when it is built, and on a sub-task
 * completion it may offer the reminder dialog once.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hstask.api.model.Task
import com.quavivik.normandy.R
import com.quavivik.normandy.app.me.remind.RemindBroadcastReceiver
import com.quavivik.normandy.app.me.remind.RemindTimeDialogView
import java.util.Calendar

/**
 * implementation of IReminder
 */

class RemindImpl: IReminder, SubTaskListener{

    /**
     * The time is stored as an "hour:minute" string with no zero padding, so 8:05 is saved as
     * "8:5".
     */
    private val KEY_REMIND_TIME: String = "key_remind_time"
    private val KEY_IS_OPENED_REMIND_TIME: String = "key_is_opened_remind_time"
    private val KEY_IS_EVER_OPENED_REMIND_TIME: String = "key_is_ever_opened_remind_time"
    private val KEY_EVER_SHOW_REMIND_DIALOG = "key_ever_show_remind_dialog"

    init {
        // Registering in init means every constructed instance receives sub-task callbacks.
        TaskEventDispatcher.getInstance().addListener(this)
    }

    private fun switchRemindTime(isOpen: Boolean){
        AppContext2.prefs.putBoolean(KEY_IS_OPENED_REMIND_TIME, isOpen)
    }

    private fun setRemindTime(hour: Int, minute: Int){
        AppContext2.prefs.putString(KEY_REMIND_TIME, "$hour" + ":" + minute)
    }

    override fun isEverOpenRemind(): Boolean{
        return AppContext2.prefs.getBoolean(KEY_IS_EVER_OPENED_REMIND_TIME, false)
    }

    /**
     * query whether has opened remind and set time.
     */
    override fun isRemindTimeOpened(): Boolean {
        return AppContext2.prefs.getBoolean(KEY_IS_OPENED_REMIND_TIME, false)
    }

    /**
     * query remind time
     */
    override fun getRemindTime(): Pair<Int, Int> {
        // Splits the stored string on ":", so "21:30" gives (21, 30). With nothing stored, it
        // falls back to the current hour and minute.
        val time = AppContext2.prefs.getString(KEY_REMIND_TIME, null)
        time?.let{
            val pair = Regex(":").split(time, 0)
            if (pair != null) {
                return Pair(pair[0].toInt(), pair[1].toInt())
            }
        }
        return Pair(Calendar.getInstance().getHourOfDay(), Calendar.getInstance().getMinute())
    }

    /**
     * try restore remind setting
     */
    override fun tryOpenRemindRepeat(context: Context){
        // Re-arms only when the on flag is set. Passing true as isTryReset skips the same-time
        // early return and the success toast.
        if (isRemindTimeOpened()) {
            val pair = getRemindTime()
            openRemindRepeat(context, pair.first, pair.second, true)
        }
    }

    /**
     * open a daily repeat remind alarm clock
     */
    override fun openRemindRepeat(context: Context, hour: Int, minute: Int, isTryReset: Boolean){
        Logger.d("openRemindRepeat $isTryReset")
        val isOpened = isRemindTimeOpened()
        // isSameTime compares against the stored time, so both checks must run before
        // setRemindTime overwrites it. Same time while already on means nothing to do.
        if (isOpened && isSameTime(hour, minute) && !isTryReset) {
            return
        }
        // A new time while already on cancels the old alarm before the new one is scheduled.
        if (isOpened && !isSameTime(hour, minute) && !isTryReset){
            removeRepeatAlarm(context);
        }
        switchRemindTime(true)
        setRemindTime(hour, minute)
        val intent = Intent(RemindBroadcastReceiver.getAction()).setPackage(context.packageName)
        // Request code 0 with the same action and package gives the same PendingIntent that
        // removeRepeatAlarm builds, so cancel matches this alarm.
        sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val systemTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis())
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        var selectTime = calendar.getTimeInMillis()
        Logger.d("selectTime = $selectTime, systemTime = $systemTime")
        // If the chosen time has already passed today, the first trigger moves to tomorrow. For
        // example, at 10:00 a choice of 9:30 first fires at 9:30 the next day.
        if(systemTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            selectTime = calendar.getTimeInMillis()
        }
        Logger.d("selectTime = $selectTime, systemTime = $systemTime")
        // Repeats every INTERVAL_DAY from selectTime, and RTC_WAKEUP lets it wake the device.
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //设置每天重复闹钟
        am.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, AlarmManager.INTERVAL_DAY, sender!!)
        if (!isTryReset) {
            ToastUtil.show(R.string.me_remind_open_success)
        }
        // Records once that a reminder has ever been enabled. The flag is never cleared here.
        if (!isEverOpenRemind()){
            AppContext2.prefs.putBoolean(KEY_IS_EVER_OPENED_REMIND_TIME, true)
        }
    }

    /**
     * Cached broadcast intent shared by schedule and cancel. It is null in a new instance until
     * one of them builds it.
     */
    private var sender: PendingIntent? = null

    private fun isSameTime(hour: Int, minute: Int): Boolean {
        var pair = getRemindTime()
        return (hour == pair.first && minute == pair.second)
    }

    /**
     * 取消使用系统闹钟实现的设置
     */

    override fun closeRemindRepeat(context: Context){
        switchRemindTime(false)
        removeRepeatAlarm(context)
    }

    private fun removeRepeatAlarm(context: Context){
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Rebuilds an equivalent PendingIntent so cancel still works when this instance never
        // scheduled the alarm.
        if (sender == null) {
            val intent = Intent(RemindBroadcastReceiver.getAction()).setPackage(context.packageName)
            sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }
        am.cancel(sender!!)
    }

    fun showSetRemindTimeDialog(context: Context, isFromTask: Boolean){
        showSetRemindTimeDialog(context, isFromTask, {_, _ -> }, {})
    }

    /**
     * RemindTimeDlg
     */
    override fun showSetRemindTimeDialog(context: Context, isFromTask: Boolean, confirm: (firstHour: Int, firstMin: Int) -> Unit, cancel: () -> Unit) {
        val dialog = CommonDialog(context)
        val contentView = RemindTimeDialogView(context)
        // 当前选择时间
        val pair = getRemindTime()
        // These locals are captured by the picker and button closures. The picker updates them,
        // and confirm reads the latest values.
        var tempHour = pair.first
        var tempMinute = pair.second
        // Only the non-task path shows this title and hides the subtitle.
        if (!isFromTask) {
            //个人中心设置提醒
            contentView.setTitle(R.string.me_remind_time)
            contentView.setSubtitle("")
            contentView.setSubtitleVisibility(View.GONE)
        }
        contentView.setRemindtime(tempHour, tempMinute)
        contentView.setTimeOnTimeChanged { hour, minute ->
            tempHour = hour
            tempMinute = minute
        }
        dialog.setContent(contentView)
        // Cancel dismisses the dialog, reports the event and runs the caller's cancel callback. It
        // leaves the stored reminder unchanged.
        dialog.setLeftButtonRes(if (isFromTask) R.string.me_remind_notification_task_cancel else com.quavivik.cshelf.R.string.cancel, View.OnClickListener {
            dialog.dismiss()
            ShareReporter.report(context, if (isFromTask) "study_inform_giveup" else "study_inform_off").send()
            cancel.invoke()
        })
        // Confirm schedules the chosen time before invoking the caller's callback with the same
        // hour and minute.
        dialog.setRightButtonRes(if (isFromTask) R.string.me_remind_notification_task_confirm else R.string.me_remind_set_confirm, View.OnClickListener {
            openRemindRepeat(context, tempHour, tempMinute)
            dialog.dismiss()
            ShareReporter.report(context, if (isFromTask) "study_inform_yes" else "study_inform_on").send()
            confirm.invoke(tempHour, tempMinute)
        })
        dialog.show()
    }

    /**
     * 过滤掉已经显示了设置提醒框的用户
     */
    override fun isEverShowRemindDialog(): Boolean{
        return AppContext2.prefs.getBoolean(KEY_EVER_SHOW_REMIND_DIALOG, false)
    }

    override fun onSubTaskReading(taskId: String?, subTaskId: String?) {
        // 子任务阅读中, do nothing
    }

    override fun onSubTaskComplete(task: Task?, taskId: String?, subTaskId: String?) {
        // 子任务阅读完成 show a dialog that offer user to set a repeat remind
        val activity = HSBaseApplication.getInstance().topActivity
        // Without a live top activity, no dialog can be shown.
        if (activity == null || activity.isFinishing) {
            // 当前Activity为空或正在结束
            return
        }
        //此用户未显示过设置提醒框
        if (!isEverShowRemindDialog() && !RemindDialogs.isReady()){
            // Within the never-shown branch, a task that is both complete and done gets no offer.
            if (TaskUtils.isTaskComplete(task) && TaskUtils.isTaskDone(task)){
                return
            }
            // The flag is set before showing, so the offer appears at most once.
            AppContext2.prefs.putBoolean(KEY_EVER_SHOW_REMIND_DIALOG, true)
            RemindDialogs.show(activity, true)
        }
    }
}
