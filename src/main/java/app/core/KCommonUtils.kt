/*
 * Stateless helpers that act only on their argument: briefly blocking taps on a view, testing
 * whether a context is a finishing Activity, and trimming list strings in place.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

object KCommonUtils {
    /**
     * 在timeInMillSeconds毫秒内禁止view的所有事件
     * 用来防止在短时间内多次点击
     */
    fun disableRepeatClick(view: View?, timeInMillSeconds: Long = 1000) {
        // Both flags stay off until the delayed Runnable restores them, which is one second with
        // the default.
        view?.isEnabled = false
        view?.isClickable = false

        view?.postDelayed(object : Runnable {
            override fun run() {
                view?.isEnabled = true
                view?.isClickable = true
            }
        }, timeInMillSeconds)
    }

    /**
     * context为activity,或者Fragment的activity
     */
    fun isActivityFinished(context: Context?): Boolean{
        var result:Boolean
        // isDestroyed needs API 17, so older versions check isFinishing only; a null context
        // counts as finished, and a non-Activity context never does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = context == null || context is Activity && (context.isFinishing || context.isDestroyed)
        } else {
            result = context == null || context is Activity && context.isFinishing
        }
        return result
    }

    fun trimList(list: MutableList<String?>?) {
        if (list != null) {
            var i = 0
            for (s in list) {
                // Replaces by index so the size stays the same, and null entries stay null, e.g.
                // [" a ", null] becomes ["a", null].
                list[i++] = if (s != null) s.trim() else null
            }
        }
    }
}
