/*
 * A plain record of one download's state: the source URLs, the target path, the checksum, the
 * status and error codes, and byte progress. The record has only getters and setters and checks no
 * ranges, so the status codes in the class comment, the byte counts and the start time are
 * whatever callers store. getCurrentBytes and getDownloadedBytes read the same field, and the file
 * name is derived from the path.
 */
package com.quavivik.download.model;

import java.io.File;
import java.io.Serializable;

/**
 * One row of the download database: what is fetched from where to which file, and how far it is.
 * Status codes: 190 pending, 191 connecting, 192 running, 193 paused, 196 failed, 197 done.
 */
public class DownloadInfo implements Serializable {

    private long id;
    private String title;
    private String author;
    private String url;
    private String webUrl;
    private String filePath;
    /**
     * The md5 checksum is kept only as stored; this class does not compare it with the file.
     */
    private String md5;
    /**
     * One of the status codes listed in the class comment; setStatus accepts any int.
     */
    private int status;
    /**
     * errorCode and httpStatus are separate fields, so a failure can record both an app error code
     * and the server's HTTP status.
     */
    private int errorCode;
    private int httpStatus;
    private long downloadedBytes;
    private long totalBytes;
    private long startTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The last part of the file path. */
    public String getFileName() {
        // Takes the part after the last separator, so a path ending in "/files/app.apk" gives
        // "app.apk". A null path gives null, and a path with no separator is returned as it is.
        return filePath == null ? null : new File(filePath).getName();
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Reads the same field as getDownloadedBytes, so both always agree.
     */
    public long getCurrentBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
