/*
 * Each loop clears a flag, posts a runnable that sets it on the main thread, then sleeps. If the
 * flag is still clear after the sleep, the loop logs the main thread's stack. The thread is a
 * daemon and ends when interrupted.
 */
package app.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Watches the main thread: when a posted tick is not run within five seconds, the main thread's
 * stack is logged as an ANR. Starts itself.
 */
public class AnrObserverThread extends Thread {
    private static final long TIMEOUT = 5000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so this thread sees the main thread's write after the sleep.
     */
    private volatile boolean ticked;

    public AnrObserverThread(Application app) {
        super("AnrObserver");
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            ticked = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ticked = true;
                }
            });
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                return;
            }
            // For example, a main thread busy for 7 seconds leaves the flag clear at the 5-second
            // check, so an ANR is logged.
            if (!ticked) {
                Throwable anr = new Throwable("ANR: main thread blocked for " + TIMEOUT + " ms");
                anr.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                Log.e("AnrObserver", "main thread not responding", anr);
            }
        }
    }
}
