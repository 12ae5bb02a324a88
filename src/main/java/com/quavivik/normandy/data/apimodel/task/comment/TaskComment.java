/*
 * Groups a top-level comment with its list of replies, a floor number and a related topic. Each is
 * mapped to a response key by ApiField.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.league.api.model.circle.TopicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.ApiField;

public class TaskComment implements Serializable {

  /**
   * Fixed serialVersionUID, so serialized copies stay readable while the layout is compatible.
   */
  private static final long serialVersionUID = -4588515446076837152L;
  // 第1层评论
  @ApiField(value = "comment")
  private CommentInfo mMainComment;
  // 一级回复列表
  @ApiField(value = "gradCommentList")
  private List<CommentInfo> mSecondaryComments = new ArrayList<CommentInfo>();
  /**
   * Floor value as given. Nothing here checks its range or order.
   */
  @ApiField(value = "floor")
  private int mFloor;
  @ApiField(value = "relationTopic")
  private TopicInfo mRelationTopic;

  public CommentInfo getMainComment() {
    return mMainComment;
  }

  public void setMainComment(CommentInfo mainComment) {
    this.mMainComment = mainComment;
  }

  /**
   * Returns the held reply list, which starts empty. There is no setter, so callers change it only
   * through this returned reference.
   */
  public List<CommentInfo> getSecondaryComments() {
    return mSecondaryComments;
  }

  public int getFloor() {
    return mFloor;
  }

  public void setFloor(int floor) {
    this.mFloor = floor;
  }

  public TopicInfo getRelationTopic() {
    return mRelationTopic;
  }

  public void setRelationTopic(TopicInfo topic) {
    this.mRelationTopic = topic;
  }
}
