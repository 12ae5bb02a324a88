/*
 * Holds at most one loading dialog in a lazily created singleton. Every show, hide and dismiss
 * alias ends in show(Context, boolean) or dismiss.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.normandy.R;

/**
 * The one loading dialog of the app: a new show replaces the dialog still showing.
 */
public class LoadingDialogManager {

    private static LoadingDialogManager instance;

    private Dialog dialog;

    private LoadingDialogManager() {
    }

    public static synchronized LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public static LoadingDialogManager instance() {
        return getInstance();
    }

    public void show(Context context) {
        show(context, true);
    }

    /** @param cancelable whether the back key closes the dialog */
    public void show(Context context, boolean cancelable) {
        // Closes any dialog still showing first, so two calls in a row leave only one dialog.
        dismiss();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.js_loading_dialog);
        dialog.setCancelable(cancelable);
        // A touch outside never cancels it, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showLoading(Context context) {
        show(context);
    }

    /** Applies to the dialog showing now. */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // A later show builds a new dialog without this listener, so it has to be set again after
        // each show.
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void dismiss() {
        // Clears the reference even when the dialog is not showing, so a second call does nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }
}
