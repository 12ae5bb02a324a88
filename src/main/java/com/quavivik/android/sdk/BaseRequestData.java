package com.quavivik.android.sdk;

import com.google.gson.annotations.SerializedName;

import o.u1d10;

/**
 * Common envelope of a JSON response. Subclasses add their own "data" field. Gson creates it
 * through the no-arg constructor, so any key missing from the JSON keeps the default set here.
 */
public class BaseRequestData extends u1d10
{
    private static final long serialVersionUID = 9158665957446768147L;

    @SerializedName(value = "traceid")
    private String mTraceId = "";

    @SerializedName(value = "startTimestamp")
    private String mStartTimeStamp = "";

    @SerializedName(value = "endTimestamp")
    private String mEndTimeStamp = "";

    @SerializedName(value = "status")
    private int mCode = -1;

    @SerializedName(value = "message")
    private String mMessage = "";

    /**
     * @return the traceId
     */
    public String getTraceId()
    {
        return mTraceId;
    }

    /**
     * @return the startTimeStamp
     */
    public String getStartTimeStamp()
    {
        return mStartTimeStamp;
    }

    /**
     * @return the endTimeStamp
     */
    public String getEndTimeStamp()
    {
        return mEndTimeStamp;
    }

    /**
     * @param traceId the traceId to set
     */
    public void setTraceId(String traceId)
    {
        this.mTraceId = traceId;
    }

    /**
     * @param startTimeStamp the startTimeStamp to set
     */
    public void setStartTimeStamp(String startTimeStamp)
    {
        this.mStartTimeStamp = startTimeStamp;
    }

    /**
     * @param endTimeStamp the endTimeStamp to set
     */
    public void setEndTimeStamp(String endTimeStamp)
    {
        this.mEndTimeStamp = endTimeStamp;
    }

    /**
     * @return the code
     */
    @Override
    public int getCode()
    {
        return mCode;
    }

    /**
     * @param code the code to set
     */
    @Override
    public void setCode(int code)
    {
        this.mCode = code;
    }

	@Override
	public String getMessage() {
		// Overrides u1d10's accessor, so code that holds a u1d10 reads the JSON "message" here.
		return mMessage;
	}

	@Override
	public void setMessage(String message) {
		this.mMessage = message;
	}

}
