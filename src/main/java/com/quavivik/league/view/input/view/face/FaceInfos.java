/*
 * Parses the stface.xml asset into a version string and an ordered list of face packages, each
 * holding its faces. As a side effect it rebuilds a shared map from bracketed face names to ids.
 * getInstance caches the parsed result, while getFaceMapInstance needs only the map and calls the
 * parser just to fill it. Parse and read errors are printed, and whatever was collected so far is
 * returned.
 */
package com.quavivik.league.view.input.view.face;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 所有表情信息
 *
 */
public class FaceInfos implements Serializable {

  /**
   * Set lazily by getInstance under the class lock; it stays null until the first call.
   */
  private static FaceInfos sInstance;
  /**
   * Keys are face names wrapped in square brackets and values are face ids;
   * FaceView.buildFaceSpannable reads this map.
   */
  private static HashMap<String, Integer> sFaceMapInstance;

  String mVersion;
  ArrayList<FacePackage> mFacePackages = new ArrayList<>();

  /**
   * Instance in memory
   */
  public static FaceInfos getInstance(Context context) {
    if (null == sInstance) {
      synchronized (FaceInfos.class) {
        if (null == sInstance) {
          sInstance = getFaceInfos(context);
        }
      }
    }
    return sInstance;
  }

  public static HashMap<String, Integer> getFaceMapInstance(Context context) {
    if (null == sFaceMapInstance) {
      synchronized (FaceInfos.class) {
        if (null == sFaceMapInstance) {
          // The returned object is dropped; the call is made only because it fills
          // sFaceMapInstance.
          getFaceInfos(context);
        }
      }
    }

    return sFaceMapInstance;
  }

  /**
   * Instance from assets file
   */
  public static FaceInfos getFaceInfos(Context context) {
    FaceInfos faceInfos = new FaceInfos();
    // Every call replaces the shared map, even a direct call that bypasses the cache; because it
    // is assigned before parsing, a failed parse leaves an empty or partial map rather than null.
    sFaceMapInstance = new HashMap<>();
    String ConfigFile = "stface.xml";
    InputStream ins = null;
    
    try {
      ins = context.getResources().getAssets().open(ConfigFile);
    } catch (IOException e) {
      e.printStackTrace();
    }

    DocumentBuilderFactory faceBuilderFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder faceNodeBuilder = null;
    Document document = null;

    try {
      faceNodeBuilder = faceBuilderFactory.newDocumentBuilder();
      document = faceNodeBuilder.parse(ins);
      Element root = document.getDocumentElement();

      Element elmParent;
      NodeList subNodeList = document.getElementsByTagName("emoctions");
      for (int i = 0; i < subNodeList.getLength(); i++) {
        elmParent = (Element) subNodeList.item(i);
        // If several such elements exist, the ver attribute of the last one wins.
        faceInfos.mVersion = elmParent.getAttribute("ver");
      }

      // Collects every face element under the root at any depth, in document order, and that order
      // becomes the tab and page order in FaceView.
      NodeList faceGroupList = root.getElementsByTagName("face");

      for (int i = 0; i < faceGroupList.getLength(); i++) {
        FacePackage facePackage = new FacePackage();
        Element faceGroup = (Element) faceGroupList.item(i);
        facePackage.mName = faceGroup.getAttribute("name");
        facePackage.mTitle = faceGroup.getAttribute("title");
        facePackage.mExtension = faceGroup.getAttribute("extension");
        facePackage.mVersion = faceGroup.getAttribute("ver");

        NodeList facelist = faceGroup.getElementsByTagName("Item");
        for (int j = 0; j < facelist.getLength(); j++) {
          Element facenode = (Element) facelist.item(j);
          Face face = new Face();
          // The id attribute must be numeric; otherwise Integer.valueOf throws
          // NumberFormatException, which none of the catches below handle.
          face.mID = Integer.valueOf(facenode.getAttribute("id"));
          face.mName = facenode.getFirstChild().getNodeValue();
          // For example, an Item with id 5 and text smile stores the key [smile] with value 5; a
          // repeated name overwrites the earlier id.
          sFaceMapInstance.put("[" + face.mName + "]", (int) face.mID);
          facePackage.mFaceList.add(face);
        }
        faceInfos.mFacePackages.add(facePackage);
      }
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (ins != null) {
      try {
        ins.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return faceInfos;
  }

}
