/*
 * Pairs a topic and a hstaskcomment TaskComment with a list of RichTextItemModel entries. As an
 * ExpandableItem, it exposes that list as its sub-list.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.hstaskcomment.api.model.TaskComment;

import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.circle.TopicInfo;

import java.util.List;

import app.core.ExpandableItem;

public class TaskDetailModel implements ExpandableItem<RichTextItemModel> {
  private TopicInfo mTopicInfo;
  private TaskComment mTaskComment;
  /**
   * Starts null and is stored by reference. getSubList returns exactly what setSubList last
   * received.
   */
  private List<RichTextItemModel> mSubList;

  public TopicInfo getTopicInfo() {
    return mTopicInfo;
  }

  public void setTopicInfo(TopicInfo topicInfo) {
    this.mTopicInfo = topicInfo;
  }

  public TaskComment getTaskComment() {
    return mTaskComment;
  }

  public void setTaskComment(TaskComment taskComment) {
    this.mTaskComment = taskComment;
  }

  @Override
  public List<RichTextItemModel> getSubList() {
    return mSubList;
  }

  @Override
  public void setSubList(List<RichTextItemModel> list) {
    this.mSubList = list;
  }
}
