/*
 * One static call picks the shared level from the build type. It leaves Logger.enabled as it is,
 * so output that has been switched off stays off.
 */
package app.core;

/**
 * The {@link Logger} front of the push and crash-report classes; configure sets its level at start.
 */
public class Logger2 extends Logger {

    /**
     * @param debuggable debug output for a debuggable build, info and above otherwise
     * @param submit     whether logs are submitted; this front only prints them
     */
    public static void configure(boolean debuggable, boolean submit) {
        setLevel(debuggable ? LEVEL_DEBUG : LEVEL_INFO);
    }
}
