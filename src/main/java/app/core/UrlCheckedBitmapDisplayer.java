/*
 * Holds the uri a load was started for and, when the bitmap arrives, asks HJImageLoader whether
 * the target view still carries that uri's tag before drawing it.
 */
package app.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quavivik.imagerequest.HJImageLoader;

/**
 * Shows the bitmap only while the view is still tagged with this displayer's uri, so a view that
 * was reused for another image meanwhile keeps the newer one.
 */
public class UrlCheckedBitmapDisplayer implements LoadOptions {

    private final String uri;

    public UrlCheckedBitmapDisplayer(String uri) {
        this.uri = uri;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // When the tag no longer matches, the bitmap is dropped and the view is left as it is.
        if (HJImageLoader.isViewTagged(uri, imageAware.getWrappedView())) {
            imageAware.setImageBitmap(bitmap);
        }
    }
}
