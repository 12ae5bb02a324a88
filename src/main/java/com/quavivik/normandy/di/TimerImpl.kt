/*
 * Tracks study time per task and subtask and keeps a daily total for the current user. startTiming
 * stores a start time in seconds in an in-memory map. endTiming measures the elapsed seconds, caps
 * them at one day, and adds them to today's total. It then saves the total with today's date and
 * dispatches a "time changed" event. A stored total counts only while its date equals today, so it
 * reads as zero on a new day.
 */
package com.quavivik.normandy.di

import com.badoo.mobile.util.WeakHandler
import com.quavivik.hsibusiness.timer.ITimer
import common.AccountManager
import common.EventDispatcher
import common.ObjectStore
import common.TimeUtils
import java.io.Serializable

class TimerImpl : ITimer {
    /**
     * One day in milliseconds (86,400,000).
     */
    private val DAY_DURATION: Long = 24 * 3600 * 1000
    //开始计时时间
    private val mTimingMap = mutableMapOf<String, Long>()
    private val mHandler = WeakHandler()

    override fun startTiming(taskID: String?, subtaskID: String?) {
        if (taskID == null || subtaskID == null) {
            return
        }
        val key = getTimingKey(taskID, subtaskID)
        val timeStamp = System.currentTimeMillis() / 1000
        // A repeated start overwrites the earlier one, so only the latest start counts.
        mTimingMap[key] = timeStamp
    }

    override fun endTiming(taskID: String?, subtaskID: String?) {
        if (taskID == null || subtaskID == null) {
            return
        }
        val key = getTimingKey(taskID, subtaskID)
        if (!mTimingMap.containsKey(key)){
            return
        }
        val endTime = System.currentTimeMillis() / 1000
        // For example, a start of 1000 and an end of 91000 give 90000 seconds, which is capped to
        // 86400.
        val startTime = mTimingMap[key] as Long
        // timestamps are in seconds, the day cap is in milliseconds
        val duration = Math.min(endTime - startTime, DAY_DURATION / 1000)
        // Once removed, a second endTiming call for the same key returns early.
        mTimingMap.remove(key)
        saveTimeAndSendMsg(getTodayStudyDuration() + duration)
    }

    private fun saveTimeAndSendMsg(totalTime: Long) {
        ObjectStore.instance.put(getTotalTimingKey(), TimingPair(getTodayString(), totalTime), false)
        // The event fires 200 ms later, not during endTiming.
        mHandler.postDelayed(Runnable {
            EventDispatcher.instance.dispatch("time", "changed", mapOf("duration" to totalTime.toString()))
        }, 200L)
    }

    private fun getTimingKey(taskID: String?, subtaskID: String?) = taskID + "_" + subtaskID + "_start_timing_stamp"

    private fun getTodayString(): String = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")

    private fun getTotalTimingKey() = "total_subtask_study_time_" + AccountManager.getInstance().getUserId()

    /**
     * 获取今天的学习时间 s
     */
    override fun getTodayStudyDuration(): Long {
        val timePair = ObjectStore.instance.get(getTotalTimingKey(), TimingPair::class.java, false) as TimingPair?
        val isNotBeyond = if (timePair != null) getTodayString() == timePair.date else false
        // A total saved on another date yields 0, so endTiming starts the new day from zero.
        return if (isNotBeyond) timePair!!.duration else 0
    }

    class TimingPair(val date: String, val duration: Long) : Serializable {
        /**
         * A pair built this way adds nothing, since its duration is 0.
         */
        constructor() : this("1971-01-01", 0L)

        operator fun component1() = date

        operator fun component2() = duration
    }

}
