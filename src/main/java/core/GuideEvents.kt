/*
 * The analytics event name for the guide's lesson page.
 */
package core

/**
 * Analytics events of the guide's lesson page.
 */
object GuideEvents {
    fun nextEvent(): String = "guide_lesson_store"
}
