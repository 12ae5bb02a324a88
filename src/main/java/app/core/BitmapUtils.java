/*
 * Wraps a Bitmap using the app-wide context's Resources, so it is drawn at the screen's density.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(AppContext.getInstance().getContext().getResources(), bitmap);
    }
}
