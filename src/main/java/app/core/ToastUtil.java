/*
 * Every show and alias method ends in show(Context, CharSequence). That method shows a short toast
 * on the application context, directly when on the main thread or posted to it from other threads;
 * the int forms resolve the string first. makeViewToast builds a toast with a custom view and
 * leaves showing it to the caller.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Short toasts. The forms without a context show on the application context.
 */
public class ToastUtil {

    public static void show(CharSequence text) {
        show(AppContext.getInstance().getContext(), text);
    }

    public static void show(int resId) {
        show(AppContext.getInstance().getContext(), resId);
    }

    public static void show(Context context, int resId) {
        // The string is resolved on the calling thread, before any posting.
        show(context, context.getString(resId));
    }

    /** Shown from any thread: off the main thread the toast is posted to it. */
    public static void show(Context context, final CharSequence text) {
        // The application context outlives any activity, so a posted toast holds no activity. A
        // null context throws here.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            // Toast.makeText throws on a thread without a Looper, so calls from other threads are
            // moved to the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(CharSequence text) { show(text); }

    public static void showToast(int resId) { show(resId); }

    public static void showToast(Context context, int resId) { show(context, resId); }

    public static void showToast(Context context, CharSequence text) { show(context, text); }

    public static void showText(CharSequence text) { show(text); }

    public static void showText(Context context, CharSequence text) { show(context, text); }

    public static void showTextRes(int resId) { show(resId); }

    public static void showRes(Context context, int resId) { show(context, resId); }

    public static void showMessage(CharSequence text) { show(text); }

    public static void showMessage(Context context, CharSequence text) { show(context, text); }

    public static void showAppToast(int resId) { show(resId); }

    public static void showTextToast(CharSequence text) { show(text); }

    public static void showToastMessage(Context context, CharSequence text) { show(context, text); }

    public static void showToastRes(Context context, int resId) { show(context, resId); }

    /** A toast that shows the given view instead of a text. */
    public static Toast makeViewToast(Context context, View view) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Returned unshown; the caller calls show on it.
        return toast;
    }
}
