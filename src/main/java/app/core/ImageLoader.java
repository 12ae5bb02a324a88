/*
 * A single instance maps the resource ids of DisplayOptions onto a fresh ImageOptions2 on each
 * call and hands the load to ImageLoader5.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the image of a URL in an image view with the loading and error drawables of its display
 * options, through the app's image loader.
 */
public final class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    /**
     * Returns the same instance whatever context is passed.
     */
    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    public void display(String uri, ImageView imageView, DisplayOptions options) {
        // The loading drawable is also shown for an empty URI, because placeholder sets both.
        ImageOptions2 imageOptions = new ImageOptions2.Builder()
                .placeholder(options.getLoadingRes())
                .error(options.getErrorRes())
                .build();
        ImageLoader5.INSTANCE.displayImage(uri, imageView, imageOptions);
    }
}
