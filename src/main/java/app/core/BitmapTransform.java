/*
 * Turns one bitmap into another and names the transformation with a string key.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapTransform {
    public Bitmap transform(Bitmap source);
    public String getCacheKey();
}
