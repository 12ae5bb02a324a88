package app.core;

import android.graphics.Bitmap;
import android.view.View;

import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;

/**
 * Displays {@link Bitmap} in {@link View}
 *
 */
public interface BitmapDisplayer2 {
    /**
     * Displays bitmap in the given view
     * @param bitmap   {@linkplain Bitmap} to display
     * @param imageAware view which should display image
     * @param loadedFrom {@link HJImageLoadedFrom} value
     */
    void displayBitmap(Bitmap bitmap, View imageAware, HJImageLoadedFrom loadedFrom);
}
