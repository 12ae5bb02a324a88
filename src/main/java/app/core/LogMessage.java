/*
 * Holds one log line as text plus a timestamp, both filled through setters; getContent returns
 * whatever setTag stored.
 */
package app.core;

/**
 * One line of the analytics SDK's log file: its text (the tag) and when it was made.
 */
public class LogMessage {
	private String tag;
	private long time;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	/** The text written to the log file. */
	public String getContent() {
		return tag;
	}
}
