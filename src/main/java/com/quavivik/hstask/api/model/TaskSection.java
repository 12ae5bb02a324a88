/*
 * Implements ExpandableItem by exposing the sub-task list both as getSubtasks and as getSubList,
 * so an expandable list can open a section into its sub-tasks. setSubList swaps that list.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;
import java.util.List;

import app.core.ExpandableItem;

/**
 * A section of a task with its sub-tasks and the sub-task being studied.
 */
public class TaskSection implements Serializable, ExpandableItem<SubTask> {
    private String id;
    private String title;
    /**
     * No default list is set, so getSubList gives null when nothing is read into it.
     */
    private List<SubTask> subtasks;
    private SubTask currentSubtask;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<SubTask> getSubtasks() {
        return subtasks;
    }

    public List<SubTask> getSubList() {
        return getSubtasks();
    }

    public void setSubList(List<SubTask> subList) {
        subtasks = subList;
    }

    public SubTask getCurrentSubTask() {
        return currentSubtask;
    }
}
