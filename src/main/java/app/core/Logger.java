/*
 * A static initializer installs a printer that drops every message while enabled is false. The
 * rest of the class is static aliases that forward to the debug, trace, info, warn and error
 * methods of Logger6. Logger2 and Logger5 add their own forms on top of the same printer and
 * level.
 */
package app.core;

/**
 * Static log front used across the app: the short forms (d/i/w/e/v), log and the tagged
 * logX forms all go through the levels and printer of {@link Logger6}.
 */
public class Logger extends Logger6 {

    /** Switches all output of this front off or on. */
    public static boolean enabled = true;

    static {
        // Runs once, when the class loads. The printer reads enabled on every print, so
        // setLogEnable takes effect on the next call without installing a new printer.
        setPrinter(new LogPrinter() {
            @Override
            public void print(int logLevel, String tag, String message, Throwable t) {
                if (enabled) {
                    super.print(logLevel, tag, message, t);
                }
            }
        });
    }

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    /** Back to the defaults: output on, at info level. */
    public static void reset() {
        enabled = true;
        // setLevel is the same static method that Logger2.configure calls, so whichever of the two
        // runs last decides the level.
        setLevel(LEVEL_INFO);
    }

    public static void log() {
        // Logs the calling method's class and name at debug level, for example
        // "app.ui.Home.onCreate".
        debug(caller());
    }

    public static void trace() {
        trace(caller());
    }

    public static void log(String message) {
        debug(message);
    }

    public static void log(Throwable t) {
        // String.valueOf gives "null" for a null throwable, so the message passed on is never
        // null.
        error(String.valueOf(t), t);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message, Throwable t) {
        debug(tag, message, t);
    }

    public static void v(String message) {
        trace(message);
    }

    public static void verbose(String tag, String message) {
        trace(tag, message);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void e(String message) {
        error(message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    /** The method that called the public method of this class. */
    private static String caller() {
        // stack[0] is caller itself and stack[1] is the public method (log or trace), so stack[2]
        // is the code that called that method. The empty string covers a VM that returns a
        // shortened or empty trace.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() : "";
    }
}
