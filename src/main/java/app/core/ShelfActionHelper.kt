/*
 * Keeps one dispatcher for the whole process and passes tapped shelf items to it. Taps are ignored
 * until setActionDispatcher is called with a dispatcher, and again after it is called with null.
 */
package app.core

import android.view.View
import com.quavivik.cshelf.data.model.BaseActionMetadata

/**
 * Runs the action of a content-shelf item when it is tapped, through the dispatcher the app sets
 * at start (which opens the page the action names).
 */
object ShelfActionHelper {

    interface ActionDispatcher {
        fun dispatch(view: View, metadata: BaseActionMetadata)
    }

    /**
     * Setting a new dispatcher replaces the old one, so only the last one set receives taps.
     */
    private var dispatcher: ActionDispatcher? = null

    fun setActionDispatcher(dispatcher: ActionDispatcher?) {
        this.dispatcher = dispatcher
    }

    /** An item without metadata does nothing. */
    @JvmStatic
    fun actionFire(view: View, metadata: BaseActionMetadata?) {
        if (metadata != null) {
            // No dispatcher set means the tap is dropped silently.
            dispatcher?.dispatch(view, metadata)
        }
    }
}
