/*
 * Gson model of a JSON reply holding an int status, a message and a data object whose only field
 * is a url string.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    /**
     * Keys absent from the JSON keep Java defaults: 0 for status, and null for message and data.
     */
    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "data")
    private ResultData data;

    public int getStatus() {
        return status;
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

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so a ResultData created directly needs an enclosing StatusResponse
     * instance.
     */
    public class ResultData {
        @SerializedName(value = "url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
