/*
 * Configures and fires the scheme intent for the launch path.
 */
package app.core

import android.content.Intent
import com.quavivik.normandy.app.scheme.SchemeActivity

/**
 * Path "launch": starts the app from its launcher page, which routes on to login or the main
 * screen; nothing is put beneath it.
 */
class LaunchSchemeProcessor(activity: SchemeActivity, queryString: String?, className: Class<*>?)
    : SchemeProcessor(activity, queryString, className) {

    override fun configIntent() {
        // The assignment replaces any flags set earlier; NEW_TASK lets the scheme activity start
        // it, and CLEAR_TOP drops activities above an existing instance of its target.
        schemeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    override fun startApp() {
        activity.startActivity(schemeIntent)
    }
}
