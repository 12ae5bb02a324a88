/*
 * Builds a one-line summary of a lesson. The init block inflates its own layout into this view.
 * setData then counts the sections, all their subtasks and the completed ones, and appends the
 * update date when the task has one.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection

/**
 * The line above a lesson's sections: how many sections and subtasks it has, how many are done,
 * and when it was last updated.
 */
class LessonMenuUpdateHeaderView(context: Context?) : LinearLayout(context) {

    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_menu_update_header, this)
        textView = findViewById<TextView>(R.id.lesson_menu_update_text)!!
    }

    fun setData(task: Task?, sections: List<TaskSection>) {
        // A section with a null subtask list adds nothing. For example, two sections with three
        // subtasks and a null list give 2 sections and 3 subtasks.
        val subtasks = sections.flatMap { it.subtasks ?: emptyList() }
        val done = subtasks.count { it.isComplete }
        val text = context.getString(R.string.lesson_menu_update_count, sections.size, subtasks.size, done)
        val date = task?.lastUpdateDate
        textView.text = if (date.isNullOrEmpty()) text else context.getString(R.string.lesson_menu_update_date, text, date)
    }
}
