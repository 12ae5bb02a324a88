/*
 * Tracks study time per task and subtask and keeps a running total for today. startTiming stores a
 * start stamp in seconds in an in-memory map. endTiming removes that stamp, caps the elapsed time
 * and adds it to today's stored total. The total is then saved with today's date under a per-user
 * key and announced on the message bus. A total saved on an earlier date reads back as 0.
 */
package com.quavivik.hsimpl

import app.core.LocalStorage
import app.core.MessageBus
import app.core.TimeUtils
import app.core.UserSession
import app.core.selectLazy
import com.badoo.mobile.util.WeakHandler
import com.quavivik.hsibusiness.timer.ITimer
import java.io.Serializable
import java.util.HashMap

class TimerImpl : ITimer {

    private val DAY_DURATION = 1000L * 60 * 60 * 24
    /**
     * Stored total paired with the date it was saved; the no-argument form carries an old date, so
     * it never counts as today.
     */
    class TimingPair(val date: String, val duration: Long) : Serializable {
        constructor() : this("1971-01-01", 0)

        operator fun component1(): String = date

        operator fun component2(): Long = duration
    }

    // Start stamps per task, in seconds
    private val mTimingMap: MutableMap<String, Long> = HashMap<String, Long>()
    private val mHandler = WeakHandler()

    override fun endTiming(taskID: String?, subtaskID: String?) {
        if (taskID != null && subtaskID != null) {
            val key = getTimingKey(taskID, subtaskID)
            // Ending a timer that was never started, or was already ended, changes nothing.
            if (!mTimingMap.containsKey(key)) {
                return
            }
            val now = System.currentTimeMillis() / 1000
            val start = mTimingMap[key] as Long
            val duration = Math.min(now - start, DAY_DURATION)
            mTimingMap.remove(key)

            // For example, 300 stored today plus 120 elapsed saves and announces 420.
            val accumula = getTodayStudyDuration() + duration
            saveTimeAndSendMsg(accumula)
        }
    }

    private fun saveTimeAndSendMsg(totalTime: Long) {
        LocalStorage.save(getTotalTimingKey(), TimingPair(getTodayString(), totalTime), false)
        // The bus message is sent 200 ms after the save and carries the total as a string.
        mHandler.postDelayed({
            MessageBus.post("time", "changed", mapOf("duration" to totalTime.toString()))
        }, 200)
    }

    override fun startTiming(taskID: String?, subtaskID: String?) {
        if (taskID != null && subtaskID != null) {
            mTimingMap[getTimingKey(taskID, subtaskID)] = System.currentTimeMillis() / 1000
        }
    }

    private fun getTimingKey(taskID: String?, subtaskID: String?): String {
        // For task "t1" and subtask "s2" this gives "t1_s2_start_timing_stamp".
        return "${taskID}_${subtaskID}_start_timing_stamp"
    }

    private fun getTodayString(): String {
        return TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    override fun getTodayStudyDuration(): Long {
        var timingPair = LocalStorage.get(getTotalTimingKey(), TimingPair::class.java, false) as TimingPair?
        // The stored total only counts if it was saved today
        val isSameDay = timingPair != null && getTodayString() == timingPair?.date
        return selectLazy(isSameDay, { timingPair!!.duration }, { 0L })
    }

    private fun getTotalTimingKey(): String {
        // The key includes the user ID, so each user keeps a separate total.
        return "total_subtask_study_time_${UserSession.getInstance().userId}"
    }

}
