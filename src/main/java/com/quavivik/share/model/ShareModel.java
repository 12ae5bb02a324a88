/*
 * Holds the content of one share. shareMedia may be an AudioShareMedia or a VideoShareMedia; both
 * carry only the url and duration of ShareMedia.
 */
package com.quavivik.share.model;

import java.io.Serializable;

/**
 * What is shared: title, text, link, image (a URL or a local path), an optional audio or video
 * (shareMedia) and the caller's own data (mTag), given back with the result.
 */
public class ShareModel implements Serializable {
    public String shareTitle;
    public String description;
    public String link;
    public String imageUrl;
    public ShareMedia shareMedia;
    /**
     * Not sent to any platform. It is carried along so the caller can match the result to its
     * request.
     */
    public Object mTag;

    /** An audio or a video to share, by its URL. */
    public static class ShareMedia implements Serializable {
        public String url;
        /** Length in seconds. */
        public long duration;
    }
}
