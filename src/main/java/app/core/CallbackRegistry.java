/*
 * One eagerly built instance holds each slot as a plain field, and every setter replaces the
 * previous holder. The name pairs (addListener and setLogListener, register and setJsLogListener,
 * getLogCallback and getLogListener) reach the same field. The map is handed out as is, so callers
 * add and remove ids on it directly.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the web pages' callbacks: the listener that shows page logs (the debug
 * panel), the writer that keeps them, the page host that asked for logs, and the callback ids a
 * page left with a handler that answers later (keyed by the handler's name).
 */
public class CallbackRegistry {

	/** Gets each log line of the web pages. */
	public interface LogListener {
		void onLog(LogEntry log);
	}

	/** Keeps the web pages' log lines. */
	public interface EntryWriter {
		void log(LogEntry entry);

		/** The web view layout's name for log. */
		default void write(LogEntry entry) {
			log(entry);
		}
	}

	/** A page host (activity or fragment) that reports its page's log lines. */
	public interface JsLogListener {
	}

	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static final CallbackRegistry INSTANCE = new CallbackRegistry();

	private final Map<String, Object> map = new HashMap<String, Object>();
	private LogListener logListener;
	private EntryWriter logger;
	private JsLogListener jsLogListener;

	public static CallbackRegistry getInstance() {
		return INSTANCE;
	}

	public Map<String, Object> getMap() {
		// The live map, not a copy.
		return map;
	}

	public LogListener getLogListener() {
		return logListener;
	}

	public void setLogListener(LogListener listener) {
		// Only one listener at a time; a second call drops the first.
		this.logListener = listener;
	}

	/** The debug panel's name for setLogListener. */
	public void addListener(LogListener listener) {
		setLogListener(listener);
	}

	/** The listener the page logs go to; the same one setLogListener set. */
	public LogListener getLogCallback() {
		return logListener;
	}

	public void setJsLogListener(JsLogListener listener) {
		this.jsLogListener = listener;
	}

	public void register(JsLogListener listener) {
		setJsLogListener(listener);
	}

	public EntryWriter getLogger() {
		return logger;
	}

	public void setLogger(EntryWriter logger) {
		this.logger = logger;
	}
}
