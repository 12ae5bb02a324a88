/*
 * Every call goes to one static Logger3, which setLogger replaces. The default writes plain text
 * with Log.i and a throwable with Log.w under the tag "PushSdk". Warnings and errors only get a
 * "[W] " or "[E] " prefix, so by default they are logged at info level too.
 */
package app.core;

import android.util.Log;

/**
 * The log of the push SDK: messages, warnings, errors and exceptions go to the Logger3 set by
 * setLogger, and to the Android log until one is set.
 */
public final class ErrorReporter {

    private static final String TAG = "PushSdk";

    private static Logger3 logger = new Logger3() {
        @Override
        public void log(String logText) {
            Log.i(TAG, logText);
        }

        @Override
        public void setTag(String tag) {
        }

        @Override
        public void log(String logText, Throwable tr) {
            Log.w(TAG, logText, tr);
        }
    };

    private ErrorReporter() {
    }

    public static void setLogger(Logger3 newLogger) {
        // setLogger(null) makes every later call throw NullPointerException.
        logger = newLogger;
    }

    public static void log(String text) {
        logger.log(text);
    }

    public static void reportWarning(String text) {
        logger.log("[W] " + text);
    }

    public static void reportError(String text) {
        logger.log("[E] " + text);
    }

    public static void report(Throwable error) {
        logger.log("", error);
    }
}
