/*
 * Shows a plain dialog for a plan medal. The title carries the day count, and the message is the
 * earned or the locked text, also formatted with the day. Its only button is an OK that closes it.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import com.quavivik.hsplan.R

/**
 * Shows a plan medal: the medal of a day count, earned or still locked.
 */
object MedalNavigator {

    interface ShareCallback : HSPlanDialogManager.LoadDataCallback

    fun showMedal(activity: Activity, day: Int, earned: Boolean, type: Int) {
        val message = activity.getString(if (earned) R.string.plan_medal_earned else R.string.plan_medal_locked, day)
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.plan_medal_title, day))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
