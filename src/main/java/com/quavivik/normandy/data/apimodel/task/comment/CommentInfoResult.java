/*
 * Response wrapper whose data key is read into one CommentInfo, exposed only through a getter.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import o.ApiField;

public class CommentInfoResult extends BaseRequestData {
  
  @ApiField(value = "data")
  private CommentInfo mCommentInfo;

  public CommentInfo getCommentInfo() {
    return mCommentInfo;
  }
}
