/*
 * Callback from the lesson card screen asking to move to the next, the previous or any section,
 * with the task and the current section's cards.
 */
package core;

import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData;

/**
 * Told when the lesson card screen has to move to another section of the lesson.
 */
public interface LessonUnitSwitchListener {
    void onNeedGoNext(Task task, LessonSectionCardsData sectionCards);

    void onNeedGoPre(Task task, LessonSectionCardsData sectionCards);

    void onNeedGoAny(Task task, LessonSectionCardsData sectionCards);
}
