/*
 * Holds the arguments for choosing images: a maximum count plus success, cancel and fail callback
 * strings, each field keyed by its @Alias name.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileChooseImageData implements BaseJSModelData {
    /**
     * The alias count maps to mMaxPictureCount; as an int it defaults to 0, and nothing here
     * bounds it or rejects negatives.
     */
    @Alias(name = "count")
    private int mMaxPictureCount;
    @Alias(name = "success")
    private String mSuccessCallback;
    @Alias(name = "cancel")
    private String mCancelCallback;
    @Alias(name = "fail")
    private String mFailCallback;

    public int getMaxPictureCount() {
        return mMaxPictureCount;
    }

    public void setMaxPictureCount(int maxPictureCount) {
        mMaxPictureCount = maxPictureCount;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }

    /**
     * Returns null when no cancel string was set.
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
