/*
 * Picks a relative label by elapsed milliseconds first, then by calendar day, using the device's
 * default time zone and locale. padTwoDigits pads the month, the day and other numbers to two
 * digits.
 */
package app.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Times of posts and comments as people read them: "刚刚", "5分钟前", "3小时前", "昨天", then the
 * date (without the year within this year); withTime adds the clock time to dates.
 */
class TimeFormatter {
    companion object {
        private const val MINUTE = 60 * 1000L
        private const val HOUR = 60 * MINUTE

        /**
         * Pads only 0 to 9: 7 gives 07, 12 stays 12, and -5 stays -5.
         */
        @JvmStatic
        fun padTwoDigits(number: Int): String = if (number in 0..9) "0$number" else number.toString()

        @JvmStatic
        fun format(number: Int): String = padTwoDigits(number)

        @JvmStatic
        @JvmOverloads
        fun format(time: Long, withTime: Boolean = false): String {
            val now = Calendar.getInstance()
            val then = Calendar.getInstance().apply { timeInMillis = time }
            val passed = now.timeInMillis - time
            val clock = if (withTime) " " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time)) else ""
            return when {
                // A time in the future gives a negative passed and so reads 刚刚.
                passed < MINUTE -> "刚刚"
                // Minutes are rounded down: 150000 ms passed gives 2分钟前.
                passed < HOUR -> "${passed / MINUTE}分钟前"
                // Hours apply only within today's calendar day. 90 minutes passed gives 1小时前, but
                // a post from before midnight moves on to the next branches.
                isSameDay(now, then) -> "${passed / HOUR}小时前"
                isSameDay(now.apply { add(Calendar.DAY_OF_YEAR, -1) }, then) -> "昨天$clock"
                now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ->
                    padTwoDigits(then.get(Calendar.MONTH) + 1) + "-" + padTwoDigits(then.get(Calendar.DAY_OF_MONTH)) + clock
                else -> then.get(Calendar.YEAR).toString() + "-" + padTwoDigits(then.get(Calendar.MONTH) + 1) + "-" +
                        padTwoDigits(then.get(Calendar.DAY_OF_MONTH)) + clock
            }
        }

        @JvmStatic
        fun formatTime(time: Long, withTime: Boolean): String = format(time, withTime)

        private fun isSameDay(a: Calendar, b: Calendar): Boolean =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
