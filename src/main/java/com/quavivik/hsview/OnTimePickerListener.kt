/*
 * Declares one callback method, so each change delivers both values in a single call.
 */
package com.quavivik.hsview

/** Told the hour (0-23) and minute (0-59) whenever a TimePicker wheel settles on a new item. */
interface OnTimePickerListener {
    fun onTimePickerChanged(hour: Int, minute: Int)
}
