package com.quavivik.hsdownload.model;

import java.util.List;

/**
 * The files of one subtask that its offline copy needs: the media of its content.
 */
public class DownloadRes {

    public List<DownloadMediaItem> cmsMedia;

    public static class DownloadMediaItem {
        public String url;
        public String type;
        public int size;
        public boolean isDownloaded;
    }
}
