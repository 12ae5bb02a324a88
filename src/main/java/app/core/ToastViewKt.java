/*
 * Applies a caller's view, gravity with its offsets and a duration to a toast in one call, and
 * returns the same toast unshown so show() can follow.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

/**
 * A toast that shows a view of the caller's, at a place on the screen, for a given time.
 */
public final class ToastViewKt {

    private ToastViewKt() {
    }

    public static Toast configure(Toast toast, View view, int gravity, int xOffset, int yOffset, int duration) {
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        return toast;
    }
}
