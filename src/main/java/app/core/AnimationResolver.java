/*
 * Picks the slide-in or slide-out animation resource for bottom gravity, chosen by the enter flag.
 */
package app.core;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

public class AnimationResolver {
    private static final int NO_ANIMATION = -1;
    public static int resolveAnimation(int hiddenStatus, boolean enter) {
        switch (hiddenStatus) {
            case Gravity.BOTTOM:
                return enter ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                // Every other gravity yields -1, which callers must treat as no animation.
                return NO_ANIMATION;
        }
    }
}
