/*
 * A mutable record of one log message: its text, its HJLogType and an int status, where the
 * constants define 0 as failure and 1 as success, though the field accepts any value.
 */
package app.core;

import com.quavivik.js.model.HJLogType;

public class LogEntry {
    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_SUCCESS = 1;

    /**
     * Leaves content and logType null and status 0, which reads as STATUS_FAILURE.
     */
    public LogEntry() {
    }

    public LogEntry(String content, HJLogType logType, int status) {
        this.content = content;
        this.logType = logType;
        this.status = status;
    }

    private String content;
    private HJLogType logType;
    private int status;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public HJLogType getLogType() {
        return logType;
    }

    public void setLogType(HJLogType logType) {
        this.logType = logType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
