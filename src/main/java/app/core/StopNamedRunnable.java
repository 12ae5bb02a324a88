/*
 * Captures a PageTimer and a context when it is built, and its run calls PageTimer.saveRecords
 * with them, so the save can be posted to a handler or an executor and run later.
 */
package app.core;

import android.content.Context;

/**
 * Task that saves the owner's page records and end time for the stored context.
 */
final class StopNamedRunnable implements Runnable {
    final PageTimer owner;
    final Context context;

    StopNamedRunnable(PageTimer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        PageTimer.saveRecords(owner, context);
    }
}
