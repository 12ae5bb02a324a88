/*
 * Wraps a call to the owner's pauseTracking with the context saved at construction, so the call
 * can be passed around and run later.
 */
package app.core;

import android.content.Context;

final class DetachRunnable implements Runnable {
    final PageTimer owner;
    final Context context;

    DetachRunnable(PageTimer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        owner.pauseTracking(this.context);
    }
}
