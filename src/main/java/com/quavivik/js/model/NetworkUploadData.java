/*
 * Holds an upload call: host, path, a file path under the key file, headers, and success, failure
 * and complete callback strings, each keyed by @Alias. Only headers starts non-null, as an empty
 * map.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

import app.core.Alias;

public class NetworkUploadData implements BaseJSModelData {
    @Alias(name = "host")
    private String mHost;
    @Alias(name = "path")
    private String mPath;
    /**
     * The alias file maps to mFilePath, read and written through getFilePath and setFilePath.
     */
    @Alias(name = "file")
    private String mFilePath;
    /**
     * getHeaders returns this map itself, so headers put through it stay with the request until
     * setHeaders replaces the map.
     */
    @Alias(name = "headers")
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    @Alias(name = "success")
    private String mSuccessCallback;
    /**
     * As in NetworkRequestData, the fail callback uses the key failure.
     */
    @Alias(name = "failure")
    private String mFailCallback;
    @Alias(name = "complete")
    private String mCompleteCallback;

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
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

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public void setCompleteCallback(String completeCallback) {
        mCompleteCallback = completeCallback;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String FilePath) {
        mFilePath = FilePath;
    }
}
