/*
 * Loads the phonetic typeface from the assets once, under the class lock, and keeps the result.
 */
package core;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface for phonetic symbols, from assets/fonts/phonetic.ttf; null when the app has none.
 */
public final class FontUtils {

    private static Typeface typeface;
    private static boolean loaded;

    private FontUtils() {
    }

    public static synchronized Typeface getTypeface(Context context) {
        if (!loaded) {
            // The flag is set before the attempt, so a missing font is tried only once. Every
            // later call returns the cached null.
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/phonetic.ttf");
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        return typeface;
    }
}
