/*
 * Logging contract for plain messages and messages with a throwable, under a tag that is set
 * separately.
 */
package app.core;

public interface Logger3 {

	void log(String logText);

	void setTag(String tag);

	void log(String logText, Throwable tr);
}
