/*
 * Adapts one listening subtask to the TaskListenDataProvider interface. Each getter reaches into
 * the subtask, its task or its content object, and falls back to a default when that part is
 * absent. Only the status is held apart from the subtask. setStatus therefore changes what
 * getStatus and getSubTaskStatus return without touching the subtask.
 */
package com.quavivik.hssubtask.listening.view.data;

import com.quavivik.hssubtask.listening.model.ContentEntity;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hstask.api.model.SubTask;

import java.util.ArrayList;
import java.util.List;

import app.core.TaskListenDataProvider;

/**
 * The data of a listening subtask for its screen; the status changes when the user finishes it.
 */
public class ListenDataProvider implements TaskListenDataProvider {

    private final ListeningSubtaskV2 subtask;
    private SubTask.SubTaskStatus status;

    public ListenDataProvider(ListeningSubtaskV2 subtask, SubTask.SubTaskStatus status) {
        this.subtask = subtask;
        this.status = status;
    }

    public SubTask.SubTaskStatus getStatus() {
        return status;
    }

    public void setStatus(SubTask.SubTaskStatus status) {
        this.status = status;
    }

    @Override
    public SubTask.SubTaskStatus getSubTaskStatus() {
        return status;
    }

    @Override
    public String getTaskID() {
        // Without a task, the task id and introduction come back null, while the cover URL and
        // language id fall back to an empty string, so callers see different defaults for the same
        // absence.
        return subtask.getTask() != null ? subtask.getTask().getID() : null;
    }

    @Override
    public String getSubtaskID() {
        return subtask.getId();
    }

    @Override
    public String getId() {
        return subtask.getId();
    }

    @Override
    public String getIntroduction() {
        return subtask.getTask() != null ? subtask.getTask().getDigest() : null;
    }

    @Override
    public String getCoverImageUrl() {
        return subtask.getTask() != null ? subtask.getTask().getImageUrl() : "";
    }

    @Override
    public List<ContentEntity> getLrcArray() {
        // With no content object, each call returns a new empty list, so adding to it changes
        // nothing in the subtask; getAudioDuration likewise gives 0 in that case.
        return subtask.getCmsData() != null ? subtask.getCmsData().getContent() : new ArrayList<ContentEntity>();
    }

    @Override
    public String getAudioUrl() {
        return subtask.getCmsData() != null ? subtask.getCmsData().getAudioUrl() : null;
    }

    @Override
    public int getAudioDuration() {
        return subtask.getCmsData() != null ? subtask.getCmsData().getDuration() : 0;
    }

    @Override
    public String getTitle() {
        return subtask.getTitle();
    }

    @Override
    public String getLanguageId() {
        return subtask.getTask() != null && subtask.getTask().getLanguage() != null ? subtask.getTask().getLanguage().getID() : "";
    }
}
