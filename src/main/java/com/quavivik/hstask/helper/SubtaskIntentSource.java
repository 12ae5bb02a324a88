/*
 * Passed when a subtask screen is started, as LessonCardFragment does with LESSON for a card tap.
 */
package com.quavivik.hstask.helper;

/**
 * Where a subtask screen was opened from: a lesson menu, a lesson's cards, the favourites, the
 * downloads, or somewhere not told.
 */
public enum SubtaskIntentSource {
    MENU,
    LESSON,
    FAVORITE,
    DOWNLOADER,
    UNKNOWN
}
