package app.core

import com.quavivik.normandy.app.scheme.SchemeActivity

/**
 * Opens the target page with the query parameters as string extras.
 */
class DefaultSchemeProcessor(activity: SchemeActivity, queryString: String?, className: Class<*>?)
    : SchemeProcessor(activity, queryString, className)
