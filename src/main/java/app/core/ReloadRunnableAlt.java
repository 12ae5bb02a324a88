/*
 * Does the same as ReloadRunnable: running it calls the owner's resumeTracking with the context
 * stored at construction.
 */
package app.core;

import android.content.Context;

final class ReloadRunnableAlt implements Runnable {
    final PageTimer owner;
    final Context context;

    ReloadRunnableAlt(PageTimer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        owner.resumeTracking(this.context);
    }
}
