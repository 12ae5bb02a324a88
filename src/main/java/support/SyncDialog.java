/*
 * Uses the activity that HSBaseApplication reports on top at construction time as the dialog's
 * owner.
 */
package support;

import com.quavivik.hsbase.HSBaseApplication;

import app.core.ConfirmDialog;

/**
 * CardSyncer's confirm dialog, over the screen on top.
 */
public class SyncDialog extends ConfirmDialog {

    public SyncDialog() {
        super(HSBaseApplication.getInstance().getTopActivity());
    }
}
