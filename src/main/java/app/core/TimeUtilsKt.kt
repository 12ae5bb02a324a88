/*
 * Time helpers built on the default Calendar, which uses the device time zone. They turn epoch
 * millis or ISO-like strings into calendar fields for day and year checks, choose a greeting by
 * hour, and format audio lengths.
 */
package app.core

import com.quavivik.hsutils.R
import java.text.SimpleDateFormat
import java.util.Calendar

fun getCalendarFromLong(timeMilliSecond: Long): Calendar {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMilliSecond
    return calendar
}

fun isToday(timeMilliSecond: Long): Boolean = getCalendarFromLong(timeMilliSecond).isToday()

fun getNowGreet(): String {
    val nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // Ranges are tested in order, so hour 21 falls into evening and only hours 22–23 reach night.
    return when (nowHour) {
        in 0..12 -> ResourceHelper.getString(R.string.activity_splash_greet_morning)
        in 13..16 -> ResourceHelper.getString(R.string.activity_splash_greet_afternooon)
        in 17..21 -> ResourceHelper.getString(R.string.activity_splash_greet_evening)
        in 21..23 -> ResourceHelper.getString(R.string.activity_splash_greet_night)
        else -> ResourceHelper.getString(R.string.activity_splash_greet_morning)
    }
}

/**
 * 输入一个类似 "2014-09-15T08:27:06Z" 形式的字符串，判断其是不是今年
 */
fun isThisYear(utcTime: String?): Boolean {
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    /*
     * hack: 默认的SimpleDateFormatter无法识别utc尾部的'Z',手动移除这个后缀后返回正常的时间
     */
    val utcTimeRemoveZ = if (utcTime != null && utcTime.length >= 19) {
        // For example, "2014-09-15T08:27:06Z" becomes "2014-09-15T08:27:06", which the formatter
        // parses in the default time zone.
        utcTime.substring(0, 19)
    } else {
        utcTime
    }

    // A null, short or malformed string makes parse throw, and the catch returns false.
    try {
        // 使用utc时间所表达的实际时间
        val datetime = formatter.parse(utcTimeRemoveZ)

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = datetime.time

        return calendar[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
    } catch (e: Exception) {
        return false
    }
}

/**
 * 将秒作为输入，输出： X‘X“的格式时间
 */
fun formatAudioTime(timeInSecond: Int): String {
    if (timeInSecond < 0) {
        return "0“"
    }
    if (timeInSecond > 3600) {
        return "59‘59“"
    }
    // For example, 125 seconds gives minute 2 and second 5, so "2‘5“"; seconds are not
    // zero-padded.
    val minute = timeInSecond / 60
    val second = timeInSecond - minute * 60
    return if (minute == 0) {
        "${second}“"
    } else {
        "${minute}‘${second}“"
    }
}
