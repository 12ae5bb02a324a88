/*
 * The common response envelope for the league API models. It maps the JSON keys traceid,
 * startTimestamp, endTimestamp, status and message onto fields through @JsonField. It overrides
 * the code and message accessors of AbsRequestData, and subclasses add their own "data" field.
 */
package com.quavivik.league.api.model;

import com.quavivik.android.common.apiframework.AbsRequestData;

import o.JsonField;

/**
 * 所有DTO的基类
 */

public class BaseRequestData extends AbsRequestData {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 9158665957446768147L;

    @JsonField(value = "traceid")
    private String mTraceId = "";

    @JsonField(value = "startTimestamp")
    private String mStartTimeStamp = "";

    @JsonField(value = "endTimestamp")
    private String mEndTimeStamp = "";

    /**
     * The code defaults to -1, so a response with no "status" key reads as -1 from getCode.
     */
    @JsonField(value = "status")
    private int mCode = -1;

    /**
     * The message defaults to an empty string rather than null, so callers can use it without a
     * null check.
     */
    @JsonField(value = "message")
    private String mMessage = "";

    public BaseRequestData() {
    }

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

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

}
