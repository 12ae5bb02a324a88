/*
 * Holds a shake request keyed by @Alias: an int sensor value and two strings stored under success
 * and fail.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class DeviceStartShakeData implements BaseJSModelData {
    /**
     * As a primitive int the sensor reads 0, not null, when no value has been set.
     */
    @Alias(name = "sensor")
    private int mSensor;
    @Alias(name = "success")
    private String mSuccess;
    @Alias(name = "fail")
    private String mFail;

    public int getSensor() {
        return mSensor;
    }

    public void setSensor(int sensor) {
        mSensor = sensor;
    }

    public String getSuccess() {
        return mSuccess;
    }

    public void setSuccess(String success) {
        mSuccess = success;
    }

    public String getFail() {
        return mFail;
    }

    public void setFail(String fail) {
        mFail = fail;
    }
}
