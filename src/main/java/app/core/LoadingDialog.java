/*
 * Keeps one shared loading dialog. getInstance lazily creates the single holder, and each show
 * closes any open dialog before opening a new translucent one. Both dismiss methods close it and
 * clear the reference.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.js.R;

public class LoadingDialog {

    private Dialog dialog;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    private static LoadingDialog instance;

    private LoadingDialog() {
    }

    public void show(Context context) {
        try {
            // Closing the previous dialog first keeps at most one dialog open from this holder.
            dismiss();
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setContentView(R.layout.js_loading_dialog);
            dialog.show();

        } catch (Exception e) {
            // A failure while creating or showing is printed and leaves no dialog held, so a later
            // dismiss does nothing.
            e.printStackTrace();
            dialog = null;
        }

    }

    public void showCancelable(Context context, boolean flag) {
        dismiss();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.js_loading_dialog);

        // The one flag controls both back-key and outside-touch cancelling.
        dialog.setCancelable(flag);
        dialog.setCanceledOnTouchOutside(flag);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
