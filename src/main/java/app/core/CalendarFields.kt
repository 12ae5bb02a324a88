/*
 * Reads the hour and the minute from a Calendar, both as plain functions and as extensions.
 */
package app.core

import java.util.Calendar

/** Hour of the day (0-23) of [calendar]. */
fun getHourOfDay(calendar: Calendar): Int = calendar.get(Calendar.HOUR_OF_DAY)

/** Minute of the hour of [calendar]. */
fun getMinute(calendar: Calendar): Int = calendar.get(Calendar.MINUTE)

/**
 * Without a JvmName, this and the plain getHourOfDay would both compile to getHourOfDay(Calendar)
 * and clash.
 */
@JvmName("hourOfDay")
fun Calendar.getHourOfDay(): Int = get(Calendar.HOUR_OF_DAY)

@JvmName("minute")
fun Calendar.getMinute(): Int = get(Calendar.MINUTE)
