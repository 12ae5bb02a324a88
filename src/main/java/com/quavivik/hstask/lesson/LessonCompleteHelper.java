/*
 * Keeps completions as "taskId/subTaskId" strings in a synchronized set inside one shared
 * INSTANCE. complete, markComplete and the Companion all forward to markLessonComplete, so every
 * entry point records the same key. Adding a pair twice keeps one entry, and a null id is written
 * as "null" in the key.
 */
package com.quavivik.hstask.lesson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which subtasks of which lessons were completed while the program runs. The subtask screens
 * call it when the server has accepted a completion.
 */
public class LessonCompleteHelper {
    public static final LessonCompleteHelper INSTANCE = new LessonCompleteHelper();
    public static final Companion Companion = new Companion();

    private final Set<String> completed = Collections.synchronizedSet(new HashSet<String>());

    public void markLessonComplete(String taskId, String subTaskId) {
        completed.add(taskId + "/" + subTaskId);
    }

    public void complete(String taskId, String subTaskId) {
        markLessonComplete(taskId, subTaskId);
    }

    public void markComplete(String taskId, String subTaskId) {
        markLessonComplete(taskId, subTaskId);
    }

    public static final class Companion {
        public void onSubTaskCompleted(String taskId, String subTaskId) {
            INSTANCE.markLessonComplete(taskId, subTaskId);
        }
    }
}
