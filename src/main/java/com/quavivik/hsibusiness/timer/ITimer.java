/*
 * Contract only: a timing is known by its taskID and subtaskID pair, so endTiming must receive the
 * same pair that its startTiming got.
 */
package com.quavivik.hsibusiness.timer;

/**
 * Times the study of subtasks: a timing starts and ends per task and subtask, and the timed durations add up to
 * the study time of the day.
 */
public interface ITimer {
    void startTiming(String taskID, String subtaskID);

    void endTiming(String taskID, String subtaskID);

    /** The study time of today, in seconds. */
    long getTodayStudyDuration();
}
