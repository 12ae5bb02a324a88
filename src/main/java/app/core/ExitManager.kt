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
    private var lastBackPressTime = 0L

    fun initialize(app: Application) {
        application = app
    }

    /** Starts the two-press window afresh whenever a page opens. */
    fun attach(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
                lastBackPressTime = 0L
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun handleBackPressed(activity: Activity) {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 2000) {
            ToastUtil.show(activity.getString(R.string.double_click_exit_app))
            lastBackPressTime = now
            return
        }
        val app = application as? HSBaseApplication ?: HSBaseApplication.getInstance()
        app?.activityList?.toList()?.forEach { it.get()?.finish() }
        activity.finish()
    }
}
