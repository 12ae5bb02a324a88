/*
 * Gathers image settings in one Universal Image Loader builder. Each setter writes to the builder
 * and returns this for chaining. getDisplayer builds a new DisplayImageOptions from the builder's
 * current state on every call. The LoadOptions given to setOptions is kept for build and also set
 * as the builder's displayer.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * {@link ImageOptions} over Universal Image Loader's display options. build() gives the displayer
 * set through setOptions, null until one is set.
 */
public class DefaultImageOptions implements ImageOptions {

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    private LoadOptions options;

    @Override
    public LoadOptions build() {
        return options;
    }

    @Override
    public DisplayImageOptions getDisplayer() {
        // Each call builds afresh, so options taken earlier keep the settings they had at that
        // moment.
        return builder.build();
    }

    @Override
    public ImageOptions setBitmapConfig(Bitmap.Config config) {
        // Setters change only the builder; options already built from it stay as they were.
        builder.bitmapConfig(config);
        return this;
    }

    @Override
    public ImageOptions setScaleType(ImageScaleType scaleType) {
        builder.imageScaleType(scaleType);
        return this;
    }

    /** No caller in the app, and what its arguments stand for is not known. */
    @Override
    public ImageOptions setCacheFlags(int value, boolean first, boolean second, boolean third) {
        throw new UnsupportedOperationException("setCacheFlags");
    }

    @Override
    public ImageOptions setEmptyResource(int resId) {
        builder.showImageForEmptyUri(resId);
        return this;
    }

    @Override
    public ImageOptions setFailResource(int resId) {
        builder.showImageOnFail(resId);
        return this;
    }

    @Override
    public ImageOptions setLoadingResource(int resId) {
        builder.showImageOnLoading(resId);
        return this;
    }

    @Override
    public ImageOptions setCacheInMemory(boolean enabled) {
        builder.cacheInMemory(enabled);
        return this;
    }

    @Override
    public ImageOptions setLoadingDrawable(Drawable drawable) {
        builder.showImageOnLoading(drawable);
        return this;
    }

    @Override
    public ImageOptions setEmptyDrawable(Drawable drawable) {
        builder.showImageForEmptyUri(drawable);
        return this;
    }

    @Override
    public ImageOptions setFailDrawable(Drawable drawable) {
        builder.showImageOnFail(drawable);
        return this;
    }

    @Override
    public ImageOptions setCacheOnDisk(boolean enabled) {
        builder.cacheOnDisk(enabled);
        return this;
    }

    @Override
    public ImageOptions setOptions(LoadOptions options) {
        this.options = options;
        // A null keeps the displayer already in the builder, while build then gives null.
        if (options != null) {
            builder.displayer(options);
        }
        return this;
    }

    @Override
    public ImageOptions copy() {
        DefaultImageOptions copy = new DefaultImageOptions();
        // The copy's builder starts from a snapshot of this one's settings, so later setters on
        // either side do not reach the other. The LoadOptions object itself is shared.
        copy.builder.cloneFrom(builder.build());
        copy.options = options;
        return copy;
    }
}
