/*
 * Recolors an ImageView's current drawable by wrapping it with DrawableCompat and applying a tint
 * list built from one color. The wrapped drawable is then put back on the view.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class ImageTintUtils {
    public static void setTint(ImageView imageView, int color) {
        imageView.setImageDrawable(tintDrawable(imageView, color));
    }

    public static Drawable tintDrawable(ImageView imageView, int color) {
        // ColorStateList.valueOf gives the same color for every view state.
        return applyTint(imageView.getDrawable(), ColorStateList.valueOf(color));
    }

    private static Drawable applyTint(Drawable drawable, ColorStateList colors) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
