/*
 * An adapter over Universal Image Loader's listener. Every step defaults to doing nothing, and
 * failures arrive at the two-argument onLoadingFailed.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hears one image load; override the steps wanted. A failure is told without its reason.
 */
public abstract class ImageLoadListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Override this one for failures, because the three-argument form is final.
     */
    public void onLoadingFailed(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The FailReason is dropped here, so subclasses can't see why loading failed.
        onLoadingFailed(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
