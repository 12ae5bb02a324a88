package app.core

import com.quavivik.normandy.app.scheme.SchemeActivity

/**
 * Path "ratingDetail": the rating detail page reads the task and creator ids under the
 * RatingSchemeKeys names, as strings.
 */
class RatingItemDetailSchemeProcessor(activity: SchemeActivity, queryString: String?, className: Class<*>?)
    : SchemeProcessor(activity, queryString, className)
