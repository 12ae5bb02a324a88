/*
 * Holds the tracking names as fixed strings: the tips-click event as a property, and the submit
 * event with its attribute keys and values as functions.
 */
package app.core

/**
 * Event and attribute names the rating dialog reports.
 */
object RatingTrackingKeys {
    val tipsClickEvent = "rating_tips_click"

    fun eventSubmit() = "rating_submit"
    fun keyComment() = "comment"
    fun keyStar() = "star"
    fun keyTags() = "tags"
    fun keyTagTitles() = "tag_titles"
    fun keySource() = "source"
    fun keyContentId() = "content_id"
    fun keyResult() = "result"
    fun valueEmpty() = "empty"
    fun valueNotEmpty() = "not_empty"
    fun valueSuccess() = "success"
    fun valueFail() = "fail"
}
