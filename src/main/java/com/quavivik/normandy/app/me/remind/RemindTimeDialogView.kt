/*
 * A vertical layout that holds the reminder-time dialog's views. The setters pass straight through
 * to the title, subtitle and picker, and the picker reports changes through the callback given to
 * setTimeOnTimeChanged.
 */
package com.quavivik.normandy.app.me.remind

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsview.TimePicker
import com.quavivik.normandy.R

/**
 * Content of the reminder-time dialog: a title, a subtitle and the hour/minute picker.
 */
class RemindTimeDialogView(context: Context) : LinearLayout(context) {
    private val titleView: TextView
    private val subtitleView: TextView
    private val timePicker: TimePicker

    init {
        orientation = VERTICAL
        // Inflates the layout into this view itself. Each !! throws at construction if the layout
        // lacks that id.
        LayoutInflater.from(context).inflate(R.layout.view_remind_time_dialog, this)
        titleView = findViewById<TextView>(R.id.remind_time_dialog_title)!!
        subtitleView = findViewById<TextView>(R.id.remind_time_dialog_subtitle)!!
        timePicker = findViewById<TimePicker>(R.id.remind_time_dialog_picker)!!
    }

    /**
     * Takes a string resource, while setSubtitle takes the text itself.
     */
    fun setTitle(resId: Int) = titleView.setText(resId)

    fun setSubtitle(text: String) {
        subtitleView.text = text
    }

    fun setSubtitleVisibility(visibility: Int) {
        subtitleView.visibility = visibility
    }

    fun setRemindtime(hour: Int, minute: Int) = timePicker.setSelectedItem(hour, minute)

    fun setTimeOnTimeChanged(onTimeChanged: (hour: Int, minute: Int) -> Unit) = timePicker.setTimeOnTimeChanged(onTimeChanged)
}
