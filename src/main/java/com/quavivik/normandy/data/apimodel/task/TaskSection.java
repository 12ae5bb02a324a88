/*
 * Holds one section of a task plan: an id, a title, a list of SubTask entries and the current
 * subtask. As a SubListHolder, it lets generic code read and replace the subtask list through
 * getSubList and setSubList. Both delegate to the same field.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;
import java.util.List;

import o.SubListHolder;

/**
 * @Description: 副任务任务计划中每个 section
 */
public class TaskSection implements Serializable, SubListHolder<SubTask> {
  private String id;

  private List<SubTask> subtasks;

  private String title;

  private CurrentSubTask currentSubtask;

  /**
   * The accessors use the name ID while the field is named id.
   */
  public void setID(String ID) {
    this.id = ID;
  }

  public String getID() {
    return this.id;
  }

  public List<SubTask> getSubtasks() {
    return this.subtasks;
  }

  public void setSubtasks(List<SubTask> subtasks) {
    this.subtasks = subtasks;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return this.title;
  }

  public CurrentSubTask getCurrentSubTask() {
    return currentSubtask;
  }

  public void setCurrentSubTask(CurrentSubTask currentSubtask) {
    this.currentSubtask = currentSubtask;
  }

  /**
   * Returns the same list held in subtasks, so a change made through either path is seen by both.
   */
  @Override
  public List<SubTask> getSubList() {
    return getSubtasks();
  }

  @Override
  public void setSubList(List<SubTask> subList) {
    setSubtasks(subList);
  }
}
