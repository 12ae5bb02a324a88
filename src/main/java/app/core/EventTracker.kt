/*
 * The constructor is private, so INSTANCE, with null context and key, serves as a factory: each
 * event call makes a new tracker with its own params, and the companion functions forward to it.
 * Page reporting and the reload registry use no instance fields, so they are called on INSTANCE.
 * The registry lives in the companion and is shared by every tracker.
 */
package app.core

import android.app.Activity
import android.content.Context
import java.util.HashMap

/**
 * BI events in builder form, as EventTracker2: a factory call starts one event, put and its other
 * names add params, send and its other names hand it to StatisticsReporter. The shared instance
 * also reports page stays and passes reload requests of the listening pages to their
 * ReloadListeners.
 */
class EventTracker private constructor(private val context: Context?, private val eventKey: String?) {

    /** Told when a listening page asks for its data again (action 3), with the page's tag. */
    interface ReloadListener {
        fun onRequestReloadCallback(loadingTip: String?)
    }

    private val params = HashMap<String, String>()

    /**
     * Builds a new tracker; this tracker's own fields play no part.
     */
    fun event(context: Context?, eventKey: String?) = EventTracker(context, eventKey)
    fun track(context: Context?, eventKey: String?) = event(context, eventKey)
    fun trackEvent(context: Context?, eventKey: String?) = event(context, eventKey)
    fun createEvent(context: Context?, eventKey: String?) = event(context, eventKey)
    fun newEvent(context: Context?, eventKey: String?) = event(context, eventKey)
    fun beginEvent(context: Context?, eventKey: String?) = event(context, eventKey)
    fun create(context: Context?, eventKey: String?) = event(context, eventKey)

    /** A pair with a null key or value is dropped; a repeated key overwrites the earlier value. */
    fun put(key: String?, value: String?): EventTracker {
        // put("a", "1") then put("a", "2") leaves a=2, while put("b", null) leaves the map
        // unchanged.
        if (key != null && value != null) {
            params[key] = value
        }
        return this
    }

    fun param(key: String?, value: String?) = put(key, value)
    fun putParam(key: String?, value: String?) = put(key, value)
    fun addParam(key: String?, value: String?) = put(key, value)

    fun send() {
        // The tracker's own map goes to reportEvent, with the context and key given at creation.
        StatisticsReporter.getInstance().reportEvent(context, eventKey, params)
    }

    fun report() = send()
    fun commit() = send()
    fun submit() = send()
    fun track() = send()

    /** Ends the activity's page with the given params. */
    fun trackPage(activity: Activity, pageParams: Map<String, String?>) {
        StatisticsReporter.getInstance().pause(activity, pageParams)
    }

    fun report(activity: Activity, pageParams: Map<String, String?>) = trackPage(activity, pageParams)

    /** Fragments are reported by simple class name. */
    fun pageStart(activity: Activity?, fragment: Any) {
        // Keyed by the fragment object's simple class name; pageEnd uses the same name, so start
        // and end match.
        StatisticsReporter.getInstance().resumeScreen(activity, fragment.javaClass.simpleName)
    }

    fun pageEnd(activity: Activity?, fragment: Any) {
        // Ends the screen with an empty params map.
        StatisticsReporter.getInstance().pauseScreen(activity, fragment.javaClass.simpleName, HashMap<String, String>())
    }

    fun registerListener(listener: ReloadListener?) = reloadListeners.registerListener(listener)

    fun unregisterListener(listener: ReloadListener?) = reloadListeners.unRegisterListener(listener)

    /**
     * Only action 3 makes listeners act; tag reaches them as loadingTip.
     */
    fun notifyListeners(action: Int, tag: String?) = reloadListeners.notify(action, tag)

    private class ReloadListeners : AbsListenerManager<ReloadListener, String, Any>() {
        fun notify(action: Int, tag: String?) = notifyAllListener(action, tag)

        override fun onActionNotified(listener: ReloadListener, action: Int, tag: String?, unused: Any?, vararg params: Any) {
            // Every other action is ignored by this manager.
            if (action == ACTION_RELOAD) {
                listener.onRequestReloadCallback(tag)
            }
        }
    }

    companion object {
        private const val ACTION_RELOAD = 3

        /**
         * Held in the companion, so one registry serves the whole process.
         */
        private val reloadListeners = ReloadListeners()

        @JvmField
        val INSTANCE = EventTracker(null, null)

        @JvmStatic
        fun getInstance() = INSTANCE

        /**
         * Shortcuts that skip getInstance; each still returns a new tracker.
         */
        fun event(context: Context?, eventKey: String?) = INSTANCE.event(context, eventKey)
        fun track(context: Context?, eventKey: String?) = INSTANCE.event(context, eventKey)
        fun create(context: Context?, eventKey: String?) = INSTANCE.event(context, eventKey)
    }
}
