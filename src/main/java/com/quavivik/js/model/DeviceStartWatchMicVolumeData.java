/*
 * Holds the arguments for watching microphone volume: an int frequency and three callback strings,
 * keyed by @Alias as frequency, onChange, success and fail.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class DeviceStartWatchMicVolumeData implements BaseJSModelData {
    /**
     * The frequency is a primitive int, so it reads 0 when never set; no range is checked here.
     */
    @Alias(name = "frequency")
    private int mFrequency;
    /**
     * The onChange alias maps to mOnChangeCallback, whose getter and setter use the longer name
     * OnChangeCallback.
     */
    @Alias(name = "onChange")
    private String mOnChangeCallback;
    @Alias(name = "success")
    private String mSuccessCallback;
    @Alias(name = "fail")
    private String mFailCallback;

    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    public String getOnChangeCallback() {
        return mOnChangeCallback;
    }

    public void setOnChangeCallback(String onChangeCallback) {
        mOnChangeCallback = onChangeCallback;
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
