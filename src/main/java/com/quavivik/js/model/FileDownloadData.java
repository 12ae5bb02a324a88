/*
 * Holds a download request: a url, a target fileName, and success and fail callback strings, each
 * read and written through plain accessors under its @Alias key.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileDownloadData implements BaseJSModelData {
    /**
     * Stored as given; nothing here checks that url or fileName are non-null or well formed.
     */
    @Alias(name = "url")
    private String mUrl;
    /**
     * The fileName alias maps to mFileName, kept apart from the url and not derived from it.
     */
    @Alias(name = "fileName")
    private String mFileName;
    @Alias(name = "success")
    private String mSuccessCallback;
    @Alias(name = "fail")
    private String mFailCallback;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }
}
