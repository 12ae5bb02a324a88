/*
 * Calls the callback's onStart, requests the plan share background, and on success opens
 * ShareFacade with a title made from the day count, then reports onFinish. The share uses only the
 * page and the day count; the response decides only whether sharing goes ahead.
 */
package app.core

import android.app.Activity
import com.quavivik.hsplan.R
import com.quavivik.hsplan.api.PlanShareBackgroundResult

/**
 * Shares the study plan: asks the server for the plan share set-up, then opens the share panel
 * with the plan's day count. The callback hears when it starts and how it ended.
 */
object HSPlanDialogManager {

    interface LoadDataCallback {
        fun onStart()

        fun onFinish(success: Boolean)
    }

    fun navigate(activity: Activity?, totalDays: Int, page: String, callback: LoadDataCallback?) {
        // A null activity returns before onStart, so the callback hears nothing at all.
        activity ?: return
        callback?.onStart()
        PlanApi.INSTANCE.getSharePlanBackground(object : HSAPICallback<PlanShareBackgroundResult>() {
            override fun onRequestSuccess(data: PlanShareBackgroundResult, httpStatus: Int) {
                // If the page finishes while the request is waiting, neither the share nor
                // onFinish happens.
                if (activity.isFinishing) return
                val title = activity.getString(R.string.plan_share_title, totalDays)
                ShareFacade.INSTANCE.share(activity, page, page, title, title, null, null)
                callback?.onFinish(true)
            }

            override fun onRequestFail(data: PlanShareBackgroundResult, httpStatus: Int): Boolean {
                callback?.onFinish(false)
                // Returning false reports the failure as not handled by this callback.
                return false
            }
        })
    }
}
