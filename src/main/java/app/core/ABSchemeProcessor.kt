package app.core

import com.quavivik.normandy.app.scheme.SchemeActivity

/**
 * Base of the processors that adapt the deep link's parameters to their target page.
 */
abstract class ABSchemeProcessor(activity: SchemeActivity, queryString: String?, className: Class<*>?)
    : SchemeProcessor(activity, queryString, className)
