/*
 * Callback through which a menu page gets the reloaded lesson, which may be null.
 */
package com.quavivik.hstask.lesson.menu

import com.quavivik.hstask.api.model.Task

/**
 * A page of the lesson menu that takes the lesson again when it was loaded anew.
 */
interface LessonMenuTaskUpdateListener {
    fun onTaskUpdate(task: Task?)
}
