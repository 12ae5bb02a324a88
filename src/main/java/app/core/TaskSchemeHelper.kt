package app.core

import com.quavivik.hstask.lesson.menu.LessonMenuActivity

/**
 * The app's own links to a course: taskmenu?taskid=... opens its lesson menu.
 */
class TaskSchemeHelper {
    companion object {
        @JvmField val companion: Companion = this

        private const val SCHEME_TASK_MENU = "taskmenu"

        /** The course paths, for SchemeActivity to register. */
        fun getSchemeTagLazy(): HashMap<String, Class<*>> =
                hashMapOf(SCHEME_TASK_MENU to LessonMenuActivity::class.java)

        fun getLessonMenuScheme(taskId: String): String =
                TaskConfig.getNormandySchemeTag() + "://" + TaskConfig.getNormandyHost() + "/" + SCHEME_TASK_MENU + "?taskid=" + taskId
    }
}
