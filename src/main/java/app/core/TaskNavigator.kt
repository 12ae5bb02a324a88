/*
 * Every opening method, open, showTaskDetail and startTaskDetail included, goes to
 * LessonMenuActivity.startLessonMenu.
 */
package app.core

import android.app.Activity
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.menu.LessonMenuActivity

/**
 * Opens a course (task) from a list: its lesson menu.
 */
object TaskNavigator {
    /**
     * The object itself, so Java callers can reach it as TaskNavigator.instance.
     */
    @JvmField val instance: TaskNavigator = this

    fun openTask(activity: Activity, task: Task) {
        LessonMenuActivity.startLessonMenu(activity, task)
    }

    fun open(activity: Activity, task: Task) = openTask(activity, task)

    fun showTaskDetail(activity: Activity, task: Task) = openTask(activity, task)

    fun startTaskDetail(activity: Activity, task: Task) = openTask(activity, task)
}
