/*
 * Starts an upgrade check for this app's own package; checkUpdate and update do the same thing.
 */
package app.core

import android.content.Context

/**
 * Asks the upgrade server for a newer version of the app (known to it by the package name) and,
 * when there is one, opens the upgrade screen; the download notification shows the app's name.
 */
object UpdateHelper {

    fun checkUpdate(context: Context) = update(context)

    fun update(context: Context) {
        // The application context keeps the checker from holding on to whatever activity called
        // it.
        val app = context.applicationContext
        UpdateChecker2(app, android.R.drawable.stat_sys_download, app.applicationInfo.loadLabel(app.packageManager))
                .checkUpgrade(app.packageName)
    }
}
