/*
 * Installs itself as the default uncaught-exception handler and chains to the handler it replaced,
 * so a crash still reaches that earlier handling after its stack trace is written to a file.
 */
package app.core;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to the log directory, then hands it on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application app) {
        // The old handler must be read before this one is installed; swapping the two lines would
        // make previous point at this handler and recurse.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // One file per crash, named by the current time in milliseconds, e.g. crash_12345.log;
            // a write failure is only logged, and the previous handler is still called.
            File file = new File(LogSubmitConfig.logDir, "crash_" + System.currentTimeMillis() + ".log");
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            throwable.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "writing the crash log failed", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
