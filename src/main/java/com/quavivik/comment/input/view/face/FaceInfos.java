/*
 * Loads the emoticon catalogue from the "stface.xml" asset by DOM parsing. The result is a
 * FaceInfos holding a version string and a list of FacePackage groups, each holding Face entries.
 * While it parses, getFaceInfos also fills a static map from the bracketed name "[name]" to the
 * face id. getInstance caches one parsed catalogue behind a double-checked lock.
 * getFaceMapInstance reparses only to fill the map and drops the returned object. Parse and IO
 * errors are printed, and whatever was read before the error is returned.
 */
package com.quavivik.comment.input.view.face;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Face信息
 */
public class FaceInfos implements Serializable {

    /** EmoticonsList版本号 */
    String mVersion;
    /** Face组信息 */
    ArrayList<FacePackage> mFacePackages = new ArrayList<FacePackage>();

    /**
     * Cached catalogue, set only by getInstance; getFaceInfos itself never writes it.
     */
    private static FaceInfos sInstance = null;
    /**
     * Maps the text "[name]" to a face id; every getFaceInfos call replaces it, including calls
     * from FaceView.loadFacePages.
     */
    private static HashMap<String, Integer> sFaceMapInstance = null;

    /**
     * 获取实例
     *
     * @param ctx   上下文
     */
    public static FaceInfos getInstance(Context ctx) {
        // The first null check avoids taking the lock once the value is set, and the second stops
        // two threads that both saw null from parsing twice.
        if (sInstance == null) {
            synchronized (FaceInfos.class) {
                if (sInstance == null) {
                    sInstance = getFaceInfos(ctx);
                }
            }
        }
        return sInstance;
    }

    public static HashMap<String, Integer> getFaceMapInstance(Context ctx) {
        if (sFaceMapInstance == null) {
            synchronized (FaceInfos.class) {
                if (sFaceMapInstance == null) {
                    // The return value is unused; the call is made for its side effect of
                    // assigning and filling sFaceMapInstance, and it leaves sInstance untouched.
                    getFaceInfos(ctx);
                }
            }
        }
        return sFaceMapInstance;
    }

    /**
     * 根据资源文件获取图片信息
     */
    public static FaceInfos getFaceInfos(Context context) {
        FaceInfos emotList = new FaceInfos();
        // A new map is assigned before parsing, so entries from an earlier parse are dropped
        // rather than merged.
        sFaceMapInstance = new HashMap<>();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("stface.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        Document doc;
        try {
            doc = documentBuilderFactory.newDocumentBuilder().parse(inputStream);
            Element emoctions = doc.getDocumentElement();
            // Each "emoctions" element overwrites mVersion, so with several of them the last one's
            // ver attribute wins.
            NodeList emoctionsNodeList = doc.getElementsByTagName("emoctions");
            for (int j = 0; j < emoctionsNodeList.getLength(); j++) {
                Element emoction = (Element) emoctionsNodeList.item(j);
                emotList.mVersion = emoction.getAttribute("ver");
            }
            // getElementsByTagName matches all descendants of the root, not just direct children.
            NodeList nlNodes = emoctions.getElementsByTagName("face");
            for (int i = 0; i < nlNodes.getLength(); i++) {
                FacePackage faces = new FacePackage();
                Element elements = (Element) nlNodes.item(i);
                faces.mName = elements.getAttribute("name");
                faces.mTitle = elements.getAttribute("title");
                faces.mExtension = elements.getAttribute("extension");
                faces.mVersion = elements.getAttribute("ver");
                NodeList emotNodes = elements.getElementsByTagName("Item");
                for (int k = 0; k < emotNodes.getLength(); k++) {
                    Element emot = (Element) emotNodes.item(k);
                    Face face = new Face();
                    // The id attribute must parse as a decimal integer, and the face name is the
                    // value of the Item's first child node.
                    face.mID = Integer.valueOf(emot.getAttribute("id"));
                    face.mName = emot.getFirstChild().getNodeValue();
                    // For example, an Item with id "5" and text "smile" adds the key "[smile]"
                    // with value 5; a repeated name later in the file overwrites the earlier id.
                    sFaceMapInstance.put("[" + face.mName + "]", (int) face.mID);
                    faces.mFaceList.add(face);
                }
                emotList.mFacePackages.add(faces);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing happens after the try block, so the stream is closed whether parsing succeeded
        // or failed.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return emotList;
    }
}
