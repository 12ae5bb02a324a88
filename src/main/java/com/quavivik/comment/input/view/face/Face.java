/*
 * Fields are package-private, so only classes of this face package read or set them.
 */
package com.quavivik.comment.input.view.face;

import java.io.Serializable;

/**
 * 表情信息
 *
 */
public class Face implements Serializable {

  /**
   * Parsed from an Item's id attribute; DELETE_FACE_ID marks the delete cell.
   */
  long mID;
  String mName;

}
