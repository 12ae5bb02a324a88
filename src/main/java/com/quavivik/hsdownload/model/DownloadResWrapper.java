/*
 * Plain public fields: status, message and data, the DownloadRes holding the media list.
 */
package com.quavivik.hsdownload.model;

/**
 * The subtask's api answer as it is saved for offline use; its data lists the files to download.
 */
public class DownloadResWrapper {

    public int status;
    public String message;
    public DownloadRes data;
}
