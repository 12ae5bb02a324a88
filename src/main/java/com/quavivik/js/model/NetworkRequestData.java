/*
 * Holds the arguments for a network call: host, path, method, params, body and headers, plus
 * success, failure and complete callback strings, each keyed by @Alias. The two maps start empty
 * and every other field starts null. toString prints the six request parts but leaves out the
 * callbacks.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

import app.core.Alias;

public class NetworkRequestData implements BaseJSModelData {
    @Alias(name = "host")
    private String mHost;
    @Alias(name = "path")
    private String mPath;
    @Alias(name = "method")
    private String mMethod;
    /**
     * Starts as an empty HashMap, so getParams returns an empty map rather than null until
     * setParams replaces it, possibly with null.
     */
    @Alias(name = "params")
    private HashMap<String, String> mParams = new HashMap<String, String>();
    @Alias(name = "body")
    private String mBody;
    @Alias(name = "headers")
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    @Alias(name = "success")
    private String mSuccessCallback;
    /**
     * The fail callback is keyed failure here, not fail as in the file models.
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

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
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

    /**
     * Formats the six request fields in order; a null string or map prints as null and an empty
     * map as {}. Example: host a, path /b and empty params give "host = a,path = /b,method =
     * null,params = {},...".
     */
    @Override
    public String toString() {
        return String.format("host = %s,path = %s,method = %s,params = %s,body = %s,headers = %s",
                mHost, mPath, mMethod, mParams, mBody, mHeaders);
    }
}
