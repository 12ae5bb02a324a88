/*
 * Runs a runnable on a view's next frame. On API 16 and later it uses ViewCompat's animation
 * posting; on older releases it delays the runnable 16 ms on the view's own queue.
 */
package app.core;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View post 帮助类 {@link android.view.View#postOnAnimation(Runnable)} is available on
 * API >= 16
 */
public class ViewPostHelper {
    
    /**
     * about 60 fps
     */
    private static final int FRAME_DELAY = 16;
    
    public static void postOnNextFrame(View v, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.postOnAnimation(v, runnable);
        }
        else {
            v.postDelayed(runnable, FRAME_DELAY);
        }
    }

}
