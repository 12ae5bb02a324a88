/*
 * Each entry call made on INSTANCE returns a new builder that holds its own context, event id and
 * parameter map. The put calls fill that map, and send passes a copy of it to
 * StatisticsReporter.reportEvent. The page calls do not use the builder's state: they go straight
 * to StatisticsReporter's pause, pauseScreen and resume. The many aliases for the same call all
 * end in event, put or send.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment

/**
 * Builder of one analytics event: an entry call (event, track, report...) names the event, the
 * put calls add its parameters, and send (or its other names) hands it to [StatisticsReporter].
 * Parameters without a value are left out.
 */
class ShareReporter private constructor(private val context: Context?, private val eventId: String?) {

    /**
     * Values are stored as their toString text. A second put with the same key replaces the first
     * value.
     */
    private val params = HashMap<String, String>()

    fun event(context: Context?, eventId: String?) = ShareReporter(context, eventId)
    fun track(context: Context?, eventId: String?) = event(context, eventId)
    fun trackEvent(context: Context?, eventId: String?) = event(context, eventId)
    fun createEvent(context: Context?, eventId: String?) = event(context, eventId)
    fun create(context: Context?, eventId: String?) = event(context, eventId)
    fun report(context: Context?, eventId: String?) = event(context, eventId)
    fun start(context: Context?, eventId: String?) = event(context, eventId)

    fun put(key: String?, value: Any?): ShareReporter {
        // For example, put("count", 3) stores "3", while put("x", null) and put(null, 3) leave the
        // map as it was.
        if (key != null && value != null) params[key] = value.toString()
        return this
    }

    fun param(key: String?, value: Any?) = put(key, value)
    fun addParam(key: String?, value: Any?) = put(key, value)
    fun attr(key: String?, value: Any?) = put(key, value)

    fun send() {
        // The event gets a copy, so puts made on this builder after send don't change the event
        // that was sent. With a null event id nothing is reported, which is always the case when
        // send is called on INSTANCE itself.
        if (eventId != null) StatisticsReporter.getInstance().reportEvent(context, eventId, HashMap(params))
    }

    fun report() = send()
    fun track() = send()
    fun commit() = send()

    /** The stay on a page, reported when it pauses. */
    fun reportPage(activity: Activity?, params: Map<String, String>?) {
        StatisticsReporter.getInstance().pause(activity, params ?: HashMap())
    }

    fun reportPage(activity: Activity?, fragment: Fragment, params: Map<String, String>?) {
        // The fragment's simple class name is used as the screen name, and null params become an
        // empty map.
        StatisticsReporter.getInstance().pauseScreen(activity, fragment.javaClass.simpleName, params ?: HashMap())
    }

    fun onPause(activity: Activity?, params: Map<String, String>?) = reportPage(activity, params)
    fun reportPause(activity: Activity?) = reportPage(activity, null)
    fun reportResume(activity: Activity?) = StatisticsReporter.getInstance().resume(activity)

    companion object {
        // INSTANCE is made with no context and no event id. It only serves as the entry point, and
        // send called directly on it reports nothing.
        @JvmField val INSTANCE = ShareReporter(null, null)
        @JvmField val instance = INSTANCE
        @JvmField val tracker = INSTANCE

        @JvmStatic fun getInstance() = INSTANCE
        fun instance() = INSTANCE
        fun event(context: Context?, eventId: String?) = INSTANCE.event(context, eventId)
        fun report(context: Context?, eventId: String?) = INSTANCE.event(context, eventId)
    }
}
