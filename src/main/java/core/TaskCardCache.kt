/*
 * A process-wide mutable HashMap with no locking, which callers clear and fill themselves.
 */
package core

import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData

/**
 * The cards of the sections loaded on the lesson card screen, by section id; cleared when the screen opens.
 */
object TaskCardCache {
    val cache = HashMap<String, LessonSectionCardsData>()
}
