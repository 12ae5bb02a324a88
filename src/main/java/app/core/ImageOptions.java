/*
 * Fluent builder contract for image display options: each setter returns an ImageOptions so calls
 * can chain, and build() yields a LoadOptions. getDisplayer() exposes the Universal Image Loader
 * DisplayImageOptions, and copy() returns another builder. Placeholders for the loading, empty and
 * failure states can be given as resource ids or as drawables.
 */
package app.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public interface ImageOptions {
  LoadOptions build();

  DisplayImageOptions getDisplayer();

  ImageOptions setBitmapConfig(Bitmap.Config config);

  ImageOptions setScaleType(ImageScaleType scaleType);

  ImageOptions setCacheFlags(int value, boolean first, boolean second, boolean third);

  ImageOptions setEmptyResource(int resId);

  ImageOptions setFailResource(int resId);

  ImageOptions setLoadingResource(int resId);

  ImageOptions setCacheInMemory(boolean enabled);

  ImageOptions setLoadingDrawable(Drawable drawable);

  ImageOptions setEmptyDrawable(Drawable drawable);

  ImageOptions setFailDrawable(Drawable drawable);

  ImageOptions setCacheOnDisk(boolean enabled);

  ImageOptions setOptions(LoadOptions options);

  ImageOptions copy();
}
