/*
 * Turns a drawable resource id into a URI the image loader can load.
 */
package core;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Uris of the app's drawable resources, in the form the image loader reads.
 */
public final class ImageResourceUtils {

    private ImageResourceUtils() {
    }

    public static String toResourceUri(int resId) {
        return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId));
    }
}
