/*
 * Analytics event names for the guide's language and interest pages.
 */
package core

/**
 * Analytics events of the guide's language and interest pages.
 */
object GuideEvent {
    const val langEvent = "guide_language_click"
    const val skipEvent = "guide_skip"

    fun getCategoryClickEvent(): String = "guide_interest_store"
}
