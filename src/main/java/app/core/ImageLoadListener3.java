/*
 * ImageLoader5 calls one of the two when a load ends: complete with the source of the bitmap, or
 * failed with the failure type's name and its cause.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;

import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;

/**
 * Hears how the loading of one image ends.
 */
public interface ImageLoadListener3 {
    void onLoadingComplete(String imageUri, View view, Bitmap bitmap, HJImageLoadedFrom loadedFrom);

    void onLoadingFailed(String imageUri, View view, HJImageLoaderError error);
}
