/*
 * One package of faces with its id, names, extension and version; mFaceList starts empty, never
 * null.
 */
package com.quavivik.comment.input.view.face;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情组信息
 *
 */
public class FacePackage implements Serializable {

  long mID;
  String mName;
  String mTitle;
  String mExtension;
  String mVersion;
  /**
   * Faces in document order, filled by FaceInfos.getFaceInfos.
   */
  List<Face> mFaceList = new ArrayList<>();

}
