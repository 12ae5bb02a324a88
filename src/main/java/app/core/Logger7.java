/*
 * Declares five logging levels, verbose through error, each with a tag-and-message form and a form
 * that also takes a Throwable.
 */
package app.core;

public interface Logger7 {
	void verbose(String tag, String msg);
	void verbose(String tag, String msg, Throwable exception);
	
	void debug(String tag, String msg);
	void debug(String tag, String msg, Throwable exception);
	
	void info(String tag, String msg);
	void info(String tag, String msg, Throwable exception);
	
	void warning(String tag, String msg);
	void warning(String tag, String msg, Throwable exception);
	
	void error(String tag, String msg);
	void error(String tag, String msg, Throwable exception);
}
