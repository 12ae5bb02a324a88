/*
 * Starts the lesson card screen by its class name, so there is no compile-time link; if no such
 * activity is declared, startActivity throws ActivityNotFoundException.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.quavivik.hstask.api.model.Task

/**
 * Opens the cards of a lesson (the lesson card screen) from its lesson menu.
 */
object CardReadingLauncher {
    private const val LESSON_CARD_ACTIVITY = "com.quavivik.hstask.lesson.card.LessonCardActivity"

    /** Nothing opens without a lesson. */
    fun startCardReading(activity: Activity, task: Task?, subscribeStateChange: Boolean) {
        task ?: return
        // setClassName with the activity as context looks the class up in this app's package.
        activity.startActivity(Intent().setClassName(activity, LESSON_CARD_ACTIVITY)
                .putExtra("menu_task_obj", task)
                .putExtra("action_is_from_lesson_menu", true))
    }
}
