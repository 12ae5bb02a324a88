/*
 * Turns an integer action code and positional params into calls on a RatingChangeListener.
 * ACTION_TYPE_CHANGED expects (contentID String, rating Float, add Boolean), and
 * ACTION_TYPE_CREATED expects (contentID String, Rating). Calls with too few params or a null
 * listener are dropped silently, and unknown action codes do nothing.
 */
package app.core

import com.quavivik.hsrating.RatingChangeListener
import com.quavivik.hsutils.AbsListenerManager
import com.quavivik.hsrating.model.Rating

/**
 * 评价变化的通知管理器
 */
object RatingChangeManager : AbsListenerManager<RatingChangeListener>() {

    /**
     * 评价有变化的通知
     */
    val ACTION_TYPE_CHANGED = 0

    /**
     * 评价已经创建成功的通知
     */
    val ACTION_TYPE_CREATED = 1


    override fun notifyAction(
        listener: RatingChangeListener?,
        action: Int,
        vararg params: Any?
    ) {
        when (action) {
            ACTION_TYPE_CHANGED -> {
                // Extra params beyond the third are ignored. A wrong-typed value at positions 0–2
                // throws at the hard casts instead of being skipped.
                if (params.size < 3) {
                    return
                }
                listener?.let {
                    val contentID = params[0] as String
                    // This needs a boxed Float: passing 4.5 (a Double) fails the cast, while 4.5f
                    // works.
                    val changeRating = params[1] as Float
                    val add = params[2] as Boolean
                    it.onRatingChanged(contentID, changeRating, add)
                }
            }
            ACTION_TYPE_CREATED -> {
                if (params.size < 2) {
                    return
                }
                listener?.let {
                    val contentID = params[0] as String
                    // A safe cast, so a missing or non-Rating value reaches the listener as null,
                    // unlike the hard cast on contentID.
                    val rating = params[1] as? Rating
                    it.onCreateRating(contentID, rating)
                }
            }
        }
    }


}
