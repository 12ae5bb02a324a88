/*
 * Adds the task id, subtask id and subtask status to the listen data, so playback can be tied back
 * to a lesson.
 */
package app.core;

import com.quavivik.content.listening.model.HSListenDataProvider;
import com.quavivik.hstask.api.model.SubTask;

/**
 * A listening of a lesson: which task and subtask it is, and how far the user got.
 */
public interface TaskListenDataProvider extends HSListenDataProvider {

    String getTaskID();

    String getSubtaskID();

    SubTask.SubTaskStatus getSubTaskStatus();
}
