/*
 * Holds a subtask's media list; each DownloadMediaItem carries a url, type, size and isDownloaded
 * flag as plain public fields, with no logic here.
 */
package com.quavivik.hsdownload.model;

import java.util.List;

import app.core.Alias;

/**
 * The files of one subtask that its offline copy needs: the media of its content.
 */
public class DownloadRes {

    /** Named as in the subtask's answer (the subtask model reads the same key). */
    @Alias(name = "cms_media")
    public List<DownloadMediaItem> cmsMedia;

    public static class DownloadMediaItem {
        public String url;
        public String type;
        public int size;
        public boolean isDownloaded;
    }
}
