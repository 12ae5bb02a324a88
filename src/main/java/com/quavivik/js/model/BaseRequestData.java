/*
 * Holds the common result data of a request: a status code, trace id, start and end timestamps and
 * a message. Each is bound to the key named in its SerializedName annotation and exposed through
 * plain getters and setters, with the code accessors overriding those of BaseAPIModel.
 */
package com.quavivik.js.model;

import com.quavivik.framework.api.model.BaseAPIModel;

import o.SerializedName;

public class BaseRequestData extends BaseAPIModel {

    private static final long serialVersionUID = 9158665957446768147L;
    /**
     * The status key is read into mCode, which stays 0 until a setter or deserialization fills it.
     */
    @SerializedName("status")
    private int               mCode;
    @SerializedName("traceid")
    private String            mTraceId         = "";
    @SerializedName("startTimestamp")
    private String            mStartTimeStamp  = "";
    @SerializedName("endTimestamp")
    private String            mEndTimeStamp    = "";

    @SerializedName("message")
    private String            mMessage         = "";

    public String getTraceId() {
        return mTraceId;
    }

    public String getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public String getEndTimeStamp() {
        return mEndTimeStamp;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        mStartTimeStamp = startTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        mEndTimeStamp = endTimeStamp;
    }

    /**
     * Writes the same field that getCode reads, so the overridden pair stays consistent.
     */
    @Override
    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
