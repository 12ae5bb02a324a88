/*
 * Factory for the image loader's presets. Each call builds new options, so a change made by one
 * caller never reaches another.
 */
package core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavivik.normandy.R;

import app.core.DefaultImageOptions;
import app.core.ImageOptions;

/**
 * The image loader's preset options. Each call gives a new instance, since a caller may set a
 * displayer on it.
 */
public final class ImageOptionsFactory {

    private ImageOptionsFactory() {
    }

    /** Cached in memory and on disk. */
    public static ImageOptions getDefaultOptions() {
        // Both caches are on, and the other presets start from this one.
        return new DefaultImageOptions().setCacheInMemory(true).setCacheOnDisk(true);
    }

    /** The default avatar while loading, for no uri and on failure. */
    public static ImageOptions getAvatarOptions() {
        // One drawable covers all three states, so an avatar never shows blank.
        return getDefaultOptions().setLoadingResource(R.drawable.pic_avatar_default)
                .setEmptyResource(R.drawable.pic_avatar_default).setFailResource(R.drawable.pic_avatar_default);
    }

    /** Decoded down to the view's size. */
    public static ImageOptions getBigOptions() {
        // EXACTLY decodes the image down to the target size, which saves memory on large pictures.
        return getDefaultOptions().setScaleType(ImageScaleType.EXACTLY);
    }
}
