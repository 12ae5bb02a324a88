/*
 * Holds the envelope fields common to API responses: a trace id, start and end timestamps, a
 * status code and a message, each bound to the JSON key in its JsonKey annotation. The strings
 * default to empty and the code to -1. A response missing those keys therefore reads as empty text
 * and code -1 rather than null. The code and message accessors override AbsRequestData.
 */
package com.quavivik.normandy.data.apimodel;

import com.quavivik.android.common.apiframework.AbsRequestData;

import lib.JsonKey;

/**
 * @category 接口返回结果实体类的基类
 */
public class BaseRequestData extends AbsRequestData
{
    private static final long serialVersionUID = 9158665957446768147L;
    @JsonKey("traceid")
    private String mTraceId = "";
    @JsonKey("startTimestamp")
    private String mStartTimeStamp = "";
    @JsonKey("endTimestamp")
    private String mEndTimeStamp = "";
    /**
     * -1 remains when no status key is parsed, and it looks the same as a server that actually
     * sent -1.
     */
    @JsonKey("status")
    private int mCode = -1;
    @JsonKey("message")
    private String mMessage = "";

    public String getTraceId()
    {
        return mTraceId;
    }

    public String getStartTimeStamp()
    {
        return mStartTimeStamp;
    }

    public String getEndTimeStamp()
    {
        return mEndTimeStamp;
    }

    @Override
    public int getCode()
    {
        return mCode;
    }

    public void setTraceId(String mTraceId)
    {
        this.mTraceId = mTraceId;
    }

    public void setStartTimeStamp(String mStartTimeStamp)
    {
        this.mStartTimeStamp = mStartTimeStamp;
    }

    public void setEndTimeStamp(String mEndTimeStamp)
    {
        this.mEndTimeStamp = mEndTimeStamp;
    }

    @Override
    public void setCode(int mCode)
    {
        this.mCode = mCode;
    }

    @Override
    public String getMessage()
    {
        return mMessage;
    }

    @Override
    public void setMessage(String mMessage)
    {
        this.mMessage = mMessage;
    }
}
