/*
 * Feeds an expandable list in which each TaskSection in data is a group and its subtasks are the
 * children. Each child row shows a title and a done or to-do label. Row views are recycled through
 * convertView and rebound on every call. Clicking a child opens it through SubtaskHammer, marked
 * as coming from the menu.
 */
package com.quavivik.hstask.lesson.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.core.SubtaskHammer
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.helper.SubtaskIntentSource

/**
 * The sections of a lesson with their subtasks; a tap on a subtask opens its screen in the lesson [task] gives.
 */
class LessonMenuAdapter(private val context: Context?, val data: List<TaskSection>, private val task: () -> Task?) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = data.size

    /**
     * A section whose subtasks list is null counts as having no children.
     */
    override fun getChildrenCount(groupPosition: Int): Int = data[groupPosition].subtasks?.size ?: 0

    override fun getGroup(groupPosition: Int): TaskSection = data[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): SubTask<*> = data[groupPosition].subtasks[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids are positions within their group, so the same id repeats across groups;
     * hasStableIds returns false to match.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is, while a new one needs a non-null parent to inflate
        // against.
        val view = convertView ?: LayoutInflater.from(parent!!.context).inflate(R.layout.item_lesson_menu_section, parent, false)
        view.findViewById<TextView>(R.id.lesson_menu_section_title)!!.text = getGroup(groupPosition).title
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(parent!!.context).inflate(R.layout.item_lesson_menu_subtask, parent, false)
        val subTask = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.lesson_menu_subtask_title)!!.text = subTask.title
        view.findViewById<TextView>(R.id.lesson_menu_subtask_state)!!.setText(
                if (subTask.isComplete) R.string.lesson_menu_subtask_done else R.string.lesson_menu_subtask_todo)
        @Suppress("UNCHECKED_CAST")
        view.setOnClickListener { SubtaskHammer.instance.startSubTaskDetail(context, task(), subTask as SubTask<Any>, SubtaskIntentSource.MENU) }
        return view
    }
}
