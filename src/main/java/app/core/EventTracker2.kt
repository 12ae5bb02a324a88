/*
 * The constructor is private. INSTANCE, with null context and key, makes new trackers through
 * event and its aliases, and the companion's instance, instance() and getInstance all lead to it.
 * Each tracker keeps its own params until send. Page reporting uses no instance fields, and the
 * companion's report goes straight to reportEventWithCode with a numeric type.
 */
package app.core

import android.app.Activity
import android.content.Context
import java.util.HashMap

/**
 * BI events in builder form: a factory call (event and its other names) starts one event, put and
 * its other names add params, send and its other names hand it to StatisticsReporter. The shared
 * instance also reports page (screen) starts and ends.
 */
class EventTracker2 private constructor(private val context: Context?, private val eventKey: String?) {

    private val params = HashMap<String, String>()

    /**
     * pageName becomes the new tracker's eventKey, which send passes to reportEvent.
     */
    fun event(context: Context?, pageName: String?) = EventTracker2(context, pageName)
    fun track(context: Context?, pageName: String?) = event(context, pageName)
    fun trackClick(context: Context?, pageName: String?) = event(context, pageName)
    fun createEvent(context: Context?, pageName: String?) = event(context, pageName)
    fun newEvent(context: Context?, pageName: String?) = event(context, pageName)
    fun create(context: Context?, pageName: String?) = event(context, pageName)
    fun buildEvent(context: Context?, pageName: String?) = event(context, pageName)
    fun begin(context: Context?, pageName: String?) = event(context, pageName)
    fun forEvent(context: Context?, pageName: String?) = event(context, pageName)
    fun createTracker(context: Context?, pageName: String?) = event(context, pageName)

    /** A pair with a null key or value is dropped; a repeated key overwrites the earlier value. */
    fun put(key: String?, value: String?): EventTracker2 {
        // put("a", "1") then put("a", "2") keeps a=2; a null key or value changes nothing.
        if (key != null && value != null) {
            params[key] = value
        }
        return this
    }

    fun param(key: String?, value: String?) = put(key, value)
    fun addParam(key: String?, value: String?) = put(key, value)

    fun send() {
        // The same map that put filled goes out, with the context and key given at creation.
        StatisticsReporter.getInstance().reportEvent(context, eventKey, params)
    }

    fun post() = send()
    fun report() = send()
    fun track() = send()
    fun commit() = send()

    /** Ends the activity's page with the given params. */
    fun trackPage(activity: Activity, pageParams: HashMap<String, String>) {
        StatisticsReporter.getInstance().pause(activity, pageParams)
    }

    fun trackPageView(activity: Activity, pageParams: HashMap<String, String>) = trackPage(activity, pageParams)
    fun reportPause(activity: Activity, pageParams: HashMap<String, String>) = trackPage(activity, pageParams)
    fun pageEnd(activity: Activity, pageParams: HashMap<String, String>) = trackPage(activity, pageParams)
    fun report(activity: Activity, pageParams: HashMap<String, String>) = trackPage(activity, pageParams)

    /**
     * A one-pair map; if key or value is null, the page ends with an empty map.
     */
    fun trackPageWithParam(activity: Activity, key: String?, value: String?) =
            trackPage(activity, HashMap<String, String>().apply { if (key != null && value != null) put(key, value) })

    /** Fragments are reported by simple class name. */
    fun onPageStart(activity: Activity?, fragment: Any) {
        // Keyed by the fragment's simple class name; onPageEnd uses the same name, so start and
        // end match.
        StatisticsReporter.getInstance().resumeScreen(activity, fragment.javaClass.simpleName)
    }

    fun onPageEnd(activity: Activity?, fragment: Any) {
        // Ends the screen with an empty params map.
        StatisticsReporter.getInstance().pauseScreen(activity, fragment.javaClass.simpleName, HashMap<String, String>())
    }

    /**
     * onResume and onPause are aliases of onPageStart and onPageEnd.
     */
    fun onResume(activity: Activity?, fragment: Any) = onPageStart(activity, fragment)
    fun onPause(activity: Activity?, fragment: Any) = onPageEnd(activity, fragment)

    companion object {
        @JvmField
        val INSTANCE = EventTracker2(null, null)

        // The same object as INSTANCE, so Java reaches it as a field under both names.
        @JvmField
        val instance = INSTANCE

        @JvmStatic
        fun getInstance() = INSTANCE

        fun instance() = INSTANCE

        fun event(context: Context?, pageName: String?) = INSTANCE.event(context, pageName)

        /** An event with a type code; a non-null value goes with the params under "value". */
        fun report(referer: String?, type: String, eventId: String?, category: String?, label: String?,
                   value: String?, extras: HashMap<String, String>) {
            if (value != null) {
                // The value goes into the caller's own extras map, which this call changes.
                extras["value"] = value
            }
            // type must be a decimal integer string, or toInt throws NumberFormatException. Type
            // "2" with value "5" sends code 2 and extras holding value=5.
            StatisticsReporter.getInstance().reportEventWithCode(referer, type.toInt(), eventId, extras)
        }
    }
}
