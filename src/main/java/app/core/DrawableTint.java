package app.core;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.instabug.library.Instabug;

public class DrawableTint {

    /**
     * Tints a {@link Drawable} with Instabug's Primary color.
     * @param drawable [@NonNull] {@link Drawable} to tint
     * @return the tinted {@link Drawable}
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable) {
        // The primary color is read on every call, so a later color change affects only later
        // tints.
        return tintDrawableWithColor(Instabug.getPrimaryColor(), drawable);
    }

    /**
     * Tints a {@link Drawable} with a given color.
     * @param drawable [@NonNull] {@link Drawable} to tint
     * @return the tinted {@link Drawable}
     */
    public static Drawable tintDrawableWithColor(int color, @NonNull Drawable drawable){
        // Mutates the given drawable and returns the same instance. SRC_IN replaces the color of
        // the drawn pixels and keeps their alpha.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Tints a {@link ImageView} with Instabug's Primary color.
     * @param imageView [@NonNull] {@link ImageView} to tint
     */
    public static void tintImageView(@NonNull ImageView imageView) {
        tintImageViewWithColor(Instabug.getPrimaryColor(), imageView);
    }

    /**
     * Tints a {@link ImageView} with a given color.
     * @param imageView [@NonNull] {@link ImageView} to tint
     */
    public static void tintImageViewWithColor(int color, @NonNull ImageView imageView) {
        // Tints the image content of the view, not its background. The filter also applies to
        // drawables set later.
        imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}
