/*
 * Singleton whose open call starts the feedback page through FeedbackHelper; the context passed in
 * is not used.
 */
package app.core;

import android.content.Context;

/**
 * Opens the feedback page from the settings list.
 */
public final class FeedbackLauncher {
    public static final FeedbackLauncher INSTANCE = new FeedbackLauncher();

    private FeedbackLauncher() {
    }

    public void open(Context context) {
        FeedbackHelper.openFeedbackActivity();
    }
}
