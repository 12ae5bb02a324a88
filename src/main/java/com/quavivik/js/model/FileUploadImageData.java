/*
 * Holds an image upload request with a uri string, a url string and success and fail callback
 * strings, each under its @Alias key.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileUploadImageData implements BaseJSModelData {
    @Alias(name = "uri")
    private String mUri;
    /**
     * mURL is separate from mUri; getURL and setURL touch only this field, and each of the four
     * fields is null until set.
     */
    @Alias(name = "url")
    private String mURL;
    @Alias(name = "success")
    private String mSuccessCallback;
    @Alias(name = "fail")
    private String mFailCallback;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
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

    public String getURL() {
        return mURL;
    }

    public void setURL(String URL) {
        mURL = URL;
    }
}
