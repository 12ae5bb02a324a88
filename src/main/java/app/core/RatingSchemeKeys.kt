/*
 * Holds the query parameter names for the task id and the creator id of the rating detail link.
 */
package app.core

/**
 * Query keys of the rating detail deep link.
 */
object RatingSchemeKeys {
    const val taskIdKey = "taskid"
    const val creatorIdKey = "creatorid"
}
