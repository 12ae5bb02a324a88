/*
 * Holds the shared fields of an API result (trace id, start and end timestamps, status code and
 * message), each mapped by an @Alias name such as "traceid" or "status". Subclasses add a payload
 * under "data". The code and message accessors override those declared by AbsRequestData, while
 * the others just read and write their backing fields.
 */
package com.quavivik.hsbase.api.apimodel;

import com.quavivik.hsinterface.http.AbsRequestData;

import app.core.Alias;
import app.core.ApiStatusMonitor;

public class BaseRequestData extends AbsRequestData {

    private static final long serialVersionUID = 9158665957446768147L;

    /**
     * String fields start as empty strings rather than null, so getters return a non-null value
     * until they are set or filled from data.
     */
    @Alias(name = "traceid")
    private String mTraceId = "";

    @Alias(name = "startTimestamp")
    private String mStartTimeStamp = "";

    @Alias(name = "endTimestamp")
    private String mEndTimeStamp = "";

    /**
     * Defaults to ApiStatusMonitor's UNKNOWN_ERROR_CODE, so an instance whose status is never
     * filled in reads as that error code rather than as 0.
     */
    @Alias(name = "status")
    private int mCode = ApiStatusMonitor.StatusCodes.UNKNOWN_ERROR_CODE;
    
    @Alias(name = "message")
    private String mMessage = "";
    /**
     * @return the traceId
     */
    public String getTraceId() {
        return mTraceId;
    }
    /**
     * @param traceId the traceId to set
     */
    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }
    /**
     * @return the startTimeStamp
     */
    public String getStartTimeStamp() {
        return mStartTimeStamp;
    }
    /**
     * @param startTimeStamp the startTimeStamp to set
     */
    public void setStartTimeStamp(String startTimeStamp) {
        this.mStartTimeStamp = startTimeStamp;
    }
    /**
     * @return the endTimeStamp
     */
    public String getEndTimeStamp() {
        return mEndTimeStamp;
    }
    /**
     * @param endTimeStamp the endTimeStamp to set
     */
    public void setEndTimeStamp(String endTimeStamp) {
        this.mEndTimeStamp = endTimeStamp;
    }
    /* (non-Javadoc)
     * @see com.quavivik.hsinterface.http.AbsRequestData#getCode()
     */
    @Override
    public int getCode() {
        return mCode;
    }
    /* (non-Javadoc)
     * @see com.quavivik.hsinterface.http.AbsRequestData#setCode(int)
     */
    @Override
    public void setCode(int code) {
        mCode = code;

    }
    /* (non-Javadoc)
     * @see com.quavivik.hsinterface.http.AbsRequestData#getMessage()
     */
    @Override
    public String getMessage() {
        return mMessage;
    }
    /* (non-Javadoc)
     * @see com.quavivik.hsinterface.http.AbsRequestData#setMessage(java.lang.String)
     */
    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

}
