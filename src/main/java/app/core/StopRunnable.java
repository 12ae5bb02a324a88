/*
 * Binds a PageTimer and a context at construction so PageTimer.saveRecords can run later on
 * whatever thread or queue takes the Runnable.
 */
package app.core;

import android.content.Context;

/**
 * Task that saves the owner's page records and end time for the stored context.
 */
final class StopRunnable implements Runnable {
    final PageTimer owner;
    final Context context;

    StopRunnable(PageTimer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        PageTimer.saveRecords(owner, context);
    }
}
