/*
 * Both are functions returning constants, so every call gives the same value.
 */
package app.core

/**
 * The result a rating editor hands back to the page that opened it: code 200 and the rating under
 * the key the lesson ratings page reads.
 */
object ResultKeys2 {
    fun extraRating() = "menu_lesson_rating_obj"
    fun resultCode() = 200
}
