/*
 * The app's RatingRequester.Listener. The source is the simple class name of the top activity, and
 * the dialog is never held open. A tap on the tips opens feedback, and share opens the lesson's
 * share page.
 */
package app.core

import android.content.Context
import android.support.v4.app.DialogFragment
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hstask.lesson.share.LessonShareActivity

/**
 * The app's answers to the lesson rating dialog: the page it was opened on, closing whenever
 * asked, feedback for a low rating, and the lesson's share page for a good one.
 */
class RatingCancelListener : RatingRequester.Listener {

    /**
     * Gives an empty string when there is no application instance or no top activity.
     */
    override fun source(): String = HSBaseApplication.getInstance()?.topActivity?.javaClass?.simpleName ?: ""

    override fun interceptClose(dialog: DialogFragment): Boolean = false

    override fun onRatingTipsClick(context: Context?) {
        FeedbackHelper.openFeedbackActivity()
    }

    override fun share(context: Context?, score: Float, contentID: String) {
        // The score is not passed on, and a null context opens nothing.
        context?.let { LessonShareActivity.startActivity(it, contentID) }
    }
}
