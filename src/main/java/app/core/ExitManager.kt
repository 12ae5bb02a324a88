/*
 * Process-wide state for the double-Back exit: the time of the last counted press, an application
 * used for the toast, and the application whose page list is finished. attach must run before an
 * exit can finish more than the current page.
 */
package app.core

import android.app.Activity
import android.app.Application
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.normandy.R

/**
 * Leaves the app on two Back presses within two seconds: the first shows a hint, the second
 * finishes every open page.
 */
object ExitManager {
    private var application: Application? = null
    private var pages: HSBaseApplication? = null
    private var lastBackPressTime = 0L

    fun initialize(app: Application) {
        application = app
    }

    /** The application whose list of open pages the exit finishes. */
    fun attach(app: HSBaseApplication) {
        pages = app
    }

    fun handleBackPressed(activity: Activity) {
        val now = System.currentTimeMillis()
        // A gap of exactly 2000 ms still exits. For example, presses at 10000 and 11500 ms are
        // 1500 apart, so the second press finishes the app.
        if (now - lastBackPressTime > 2000) {
            // Falls back to the activity as the context when initialize never ran.
            ToastUtil.show(application ?: activity, R.string.double_click_exit_app)
            lastBackPressTime = now
            return
        }
        // A snapshot of the list is walked, and entries whose page is already gone are skipped.
        // Without attach, only this activity finishes.
        pages?.activityList?.toList()?.forEach { it.get()?.finish() }
        activity.finish()
    }
}
