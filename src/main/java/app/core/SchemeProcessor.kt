/*
 * Turns a scheme query string into extras on an Intent aimed at a given class, then launches that
 * Intent from the scheme activity. process parses the parameters, sets flags and launches, in that
 * order. Subclasses can rename keys, type values, change flags or change how the launch is done.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.quavivik.normandy.QuavivikApplication
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.scheme.SchemeActivity

/**
 * 启动App处理器，scheme 协议处理基类
 */

abstract class SchemeProcessor(val activity: SchemeActivity, val queryString: String?, className: Class<*>?) {

    lateinit var schemeIntent: Intent

    init {
        schemeIntent = Intent(activity, className)
    }

    fun process() {
        handleParams(queryString, schemeIntent)
        configIntent()
        startApp()
    }

    protected open fun configIntent() {
        // Assigns rather than adds, so any flags already on schemeIntent are replaced.
        schemeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    }


    /**
     * Splits on & and then on =, so "a=x%20y&b=" gives a = "x y" and b = "". A null or empty
     * string adds nothing, and in "a=x=y" only "x" is kept.
     */
    private fun handleParams(queryString: String?, schemeIntent: Intent) {
        queryString ?: return
        val params = Regex("&").split(queryString, 0).dropLastWhile { it.isEmpty() }
        for (param in params) {
            val keyAndValue = Regex("=").split(param, 0).dropLastWhile { it.isEmpty() }
            if (keyAndValue.isEmpty()) continue
            var key = keyAndValue[0]
            val valueString = if (keyAndValue.size > 1 && !TextUtils.isEmpty(keyAndValue[1])) Uri.decode(keyAndValue[1]) else ""
            key = mapParamKey(key)
            putValueCareType(key, valueString, schemeIntent)
        }
    }


    /**
     * With one tracked activity or none, MainActivity is stacked under the target, so leaving the
     * target falls back to the main screen; otherwise only the target is started.
     */
    protected open fun startApp() {
        if (!QuavivikApplication.getInstance2().isActivityListEmpty && QuavivikApplication.getInstance2().activityList.size > 1) {
            activity.startActivity(schemeIntent)
        } else {
            val intents = arrayOf(Intent(activity, MainActivity::class.java), schemeIntent)
            activity.startActivities(intents)
        }
    }


    open fun mapParamKey(key: String): String = key
    open fun putValueCareType(key: String, value: String?, schemeIntent: Intent) {
        schemeIntent.putExtra(key, value)
    }
}
