/*
 * Banner that remembers the last updated subtask and its section id. Both can be read from outside
 * but are set only through setLastUpdatedSubTask. That method titles the banner with the subtask
 * and the time, or hides the banner when the subtask is null.
 */
package com.quavivik.hstask.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hsview.HJBanner

/**
 * Banner over a task's menu telling which subtask was updated last; hidden while there is none.
 */
class TaskUpdateBanner(context: Context?, attrs: AttributeSet? = null) : HJBanner(context, attrs) {

    var lastUpdatedSubTask: SubTask<*>? = null
        private set

    /** The id of the section the last updated subtask belongs to. */
    var lastUpdatedSelectionId: String? = null
        private set

    fun setLastUpdatedSubTask(subTask: SubTask<*>?, timeStr: String?) {
        lastUpdatedSubTask = subTask
        // Both properties are updated before the null check, so clearing the banner leaves them
        // null.
        lastUpdatedSelectionId = subTask?.section?.getID()
        if (subTask == null) {
            visibility = View.GONE
            return
        }
        val title = context.getString(R.string.task_menu_last_updated, subTask.title)
        // The time is appended after two spaces; a null or empty time shows the title alone.
        setTitleText(if (TextUtils.isEmpty(timeStr)) title else "$title  $timeStr")
        visibility = View.VISIBLE
    }
}
