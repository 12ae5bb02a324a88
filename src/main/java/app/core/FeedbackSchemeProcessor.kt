/*
 * Scheme handler that runs the usual start first and only then opens feedback, so the feedback
 * page is launched after the main screen.
 */
package app.core

import com.quavivik.normandy.app.scheme.SchemeActivity

/**
 * Path "feedback": opens the main screen, then the feedback page over it.
 */
class FeedbackSchemeProcessor(activity: SchemeActivity, queryString: String?, className: Class<*>?)
    : SchemeProcessor(activity, queryString, className) {

    override fun startApp() {
        super.startApp()
        FeedbackHelper.openFeedbackActivity()
    }
}
