/*
 * Gson model of a trace reply: a trace id, start and end timestamps kept as strings, an int status
 * and a message, each with a getter and setter.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class TraceResponse{
    private static final long serialVersionUID = 9158665957446768147L;

    /**
     * String fields start empty rather than null, so keys absent from the JSON leave empty strings
     * when Gson builds the object through this constructor.
     */
    public TraceResponse() {
    }

    /**
     * The JSON key is the all-lowercase traceid, which differs from the field name.
     */
    @SerializedName(value = "traceid")
    private String traceId = "";

    /**
     * Timestamps stay raw strings, and nothing here parses them or checks that start comes before
     * end.
     */
    @SerializedName(value = "startTimestamp")
    private String startTimestamp = "";

    @SerializedName(value = "endTimestamp")
    private String endTimestamp = "";

    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "message")
    private String message = "";

    public String getTraceId() {
        return traceId;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
