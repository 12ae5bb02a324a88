/*
 * Holds three callback strings, keyed success, cancel and fail by @Alias, and no other arguments.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileStopRecordData implements BaseJSModelData {
    /**
     * Each callback is null until set, and nothing here requires any of them.
     */
    @Alias(name = "success")
    private String mSuccessCallback;
    @Alias(name = "cancel")
    private String mCancelCallback;
    @Alias(name = "fail")
    private String mFailCallback;

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }

    /**
     * Returns the cancel string as stored, or null if it was never set.
     */
    public String getCancelCallback() {
        return mCancelCallback;
    }

    public void setCancelCallback(String cancelCallback) {
        mCancelCallback = cancelCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }
}
