/*
 * Static logging entry points that forward each call, with its arguments unchanged, to one shared
 * LogDelegate, so call sites never hold a logger of their own.
 */
package app.core;

public final class LogFacade {

	/**
	 * Created once at class load as a CommonTagProvider and never reassigned in this class, so
	 * every method below uses the same delegate.
	 */
	private static LogDelegate delegate = new CommonTagProvider();

	/**
	 * logInformation and logInfo call different delegate methods, as do other similarly named
	 * pairs, so pick the name whose delegate target is wanted.
	 */
	public static void logInformation(String logTag, String message) {
		delegate.ii(logTag, message);
	}

	public static void logWarn(String logTag, String message) {
		delegate.ww(logTag, message);
	}

	public static void logErrorWithCause(String logTag, String message, Throwable t) {
		delegate.ee(logTag, message, t);
	}

	public static void logErrorDetail(String logTag, String message) {
		delegate.ee(logTag, message);
	}

	public static void logVerbose(String logTag, String message) {
		delegate.v(logTag, message);
	}

	/**
	 * The Throwable overloads pass the throwable through as the last argument.
	 */
	public static void logDebugWithThrowable(String logTag, String message, Throwable e) {
		delegate.d(logTag, message, e);
	}

	public static void logDebugDetail(String logTag, String message) {
		delegate.dd(logTag, message);
	}

	public static void logVerboseWithThrowable(String logTag, String message, Throwable e) {
		delegate.v(logTag, message, e);
	}

	public static void logVerboseDetail(String logTag, String message) {
		delegate.vv(logTag, message);
	}

	public static void logWarningWithThrowable(String logTag, String message, Throwable e) {
		delegate.w(logTag, message, e);
	}

	public static void logDebug(String logTag, String message) {
		delegate.d(logTag, message);
	}

	public static void logErrorWithThrowable(String logTag, String message, Throwable throwable) {
		delegate.e(logTag, message, throwable);
	}

	public static void logInfo(String logTag, String message) {
		delegate.i(logTag, message);
	}

	public static void logWarnWithCause(String logTag, String message, Throwable t) {
		delegate.ww(logTag, message, t);
	}

	public static void logError(String logTag, String message) {
		delegate.e(logTag, message);
	}

	public static void logWarning(String logTag, String message) {
		delegate.w(logTag, message);
	}
}
