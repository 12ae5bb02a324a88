package app.core;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * How a loaded image is put on its view; {@link ImageOptions} carries one.
 */
public interface LoadOptions extends BitmapDisplayer {
}
