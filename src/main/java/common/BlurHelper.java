/*
 * Runs whichever BlurEffect was last set, using the context given at construction.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps with the effect that is set.
 */
public class BlurHelper {
    private final Context context;
    private BlurEffect effect;

    public BlurHelper(Context context) {
        this.context = context;
    }

    public void setEffect(BlurEffect effect) {
        this.effect = effect;
    }

    public Bitmap blur(Bitmap bitmap) {
        // setEffect must have been called first, because the effect is used without a null check.
        return effect.blur(context, bitmap);
    }
}
