/*
 * A process-wide holder of one Listener that the rating dialog's questions are forwarded to,
 * together with the call that saves a rating through LessonAPI. setListener replaces any earlier
 * listener, and passing null turns the forwarding off.
 */
package app.core

import android.content.Context
import android.support.v4.app.DialogFragment
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult

/**
 * Sends a lesson rating, and asks the app (through the listener it sets at start) where the
 * rating comes from, whether the rating dialog may close, what a tap on its tips does, and how a
 * good rating is shared.
 */
object RatingRequester {

    interface Listener {
        /** Where the rating is made, for the tracking of the submit. */
        fun source(): String

        /** Returns true to keep the rating dialog open. */
        fun interceptClose(dialog: DialogFragment): Boolean

        fun onRatingTipsClick(context: Context?)

        fun share(context: Context?, score: Float, contentID: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Without a listener, the source is empty, closing is allowed, and tips and share do nothing.
     */
    fun source(): String = listener?.source() ?: ""

    /**
     * The dialog stays open only when a listener answers true.
     */
    fun interceptClose(dialog: DialogFragment): Boolean = listener?.interceptClose(dialog) ?: false

    fun onRatingTipsClick(context: Context?) {
        listener?.onRatingTipsClick(context)
    }

    fun share(context: Context?, score: Float, contentID: String) {
        listener?.share(context, score, contentID)
    }

    /** Creates the user's rating of the lesson, or updates it. */
    fun updateRating(contentID: String, content: String, score: Float, tags: List<RatingTag>, callback: HSAPICallback<RatingUpdateResult>) {
        // Kotlin reads LessonAPI.Companion as the nested class: a (stateless) instance of it sends the request.
        LessonAPI.Companion(null).createOrUpdateRating(contentID, content, score, tags, callback)
    }
}
