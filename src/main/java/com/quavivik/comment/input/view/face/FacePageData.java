/*
 * One page of faces inside one package; mFaces starts empty and holds that page's faces.
 */
package com.quavivik.comment.input.view.face;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表情页信息
 *
 */
public class FacePageData implements Serializable {
  /**
   * Index into FaceInfos.mFacePackages. mPageIndex is the page within that package.
   */
  int mTabIndex;
  int mPageIndex;
  ArrayList<Face> mFaces = new ArrayList<>();
}
