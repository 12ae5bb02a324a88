/*
 * Static helpers that show a dialog or a toast, each doing nothing when the context is null. The
 * resource-id variants either hand the id straight to Toast or resolve both strings before
 * delegating to showDialog.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MessageUtils {
    public static void showDialog(Context context, String title, String message) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title).setMessage(message);
            builder.create().show();
        }
    }

    public static void showDialogRes(Context context, int resTitle, int resMessage) {
        if (context != null) {
            // Both strings are looked up before the builder exists, so an unknown resource id
            // throws from getString and no dialog is created.
            showDialog(context, context.getString(resTitle), context.getString(resMessage));
        }
    }

    public static void showToastRes(Context context, int resMessage, int duration) {
        if (context != null) {
            Toast.makeText(context, resMessage, duration).show();
        }
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showCenteredToast(Context context, int resMessage, int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context, resMessage, duration);
            // CENTER with zero offsets puts the toast in the middle of the screen instead of its
            // default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
