/*
 * Holds a play request with a localId and a url, plus complete and error callback strings, each
 * field keyed by its @Alias name.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileStartPlayData implements BaseJSModelData {
    /**
     * The localId alias maps to mLocalid, and its accessors keep that lower-case spelling as
     * getLocalid and setLocalid.
     */
    @Alias(name = "localId")
    private String mLocalid;
    @Alias(name = "url")
    private String mUrl;
    /**
     * These callbacks use the keys complete and error rather than success and fail.
     */
    @Alias(name = "complete")
    private String mCompleteCallback;
    @Alias(name = "error")
    private String mErrorCallback;

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public void setCompleteCallback(String completeCallback) {
        mCompleteCallback = completeCallback;
    }

    public String getErrorCallback() {
        return mErrorCallback;
    }

    public void setErrorCallback(String errorCallback) {
        mErrorCallback = errorCallback;
    }

    public String getLocalid() {
        return mLocalid;
    }

    public void setLocalid(String localid) {
        mLocalid = localid;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
