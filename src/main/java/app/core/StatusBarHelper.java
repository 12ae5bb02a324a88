/*
 * Sets the colour of an activity's status bar. Below Lollipop the window API has no status bar
 * colour, so nothing changes there.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Paints the status bar of an activity in the colour a web page asks for.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
            // visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
