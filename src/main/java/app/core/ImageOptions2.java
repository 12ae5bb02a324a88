/*
 * Wraps a DisplayImageOptions built by its Builder, which ImageLoader5 reads and copies for each
 * load. The two presets are built once when the class loads and are shared by every caller.
 */
package app.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.normandy.R;

/**
 * How the image loader shows an image: always through the memory and disk caches, with an optional placeholder
 * while it loads (and for no URL), an image on failure, and a displayer of its own. The presets: default, and avatar
 * with the default avatar as placeholder and error image.
 */
public class ImageOptions2 {
    private static final ImageOptions2 DEFAULT = new Builder().build();
    private static final ImageOptions2 AVATAR = new Builder().placeholder(R.drawable.pic_avatar_default)
            .error(R.drawable.pic_avatar_default).build();

    /**
     * Package-private, so code outside app.core can't reach the UIL options.
     */
    final DisplayImageOptions displayImageOptions;

    private ImageOptions2(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public static ImageOptions2 getDefault() {
        return DEFAULT;
    }

    public static ImageOptions2 getAvatarOptions() {
        return AVATAR;
    }

    public static class Builder {
        /**
         * Every builder starts with memory and disk caching on, and no setter turns them off.
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);

        public Builder placeholder(int resId) {
            // One resource serves both while loading and when the URI is empty; the avatar preset,
            // for example, shows the default avatar for a user with no picture URL.
            builder.showImageOnLoading(resId).showImageForEmptyUri(resId);
            return this;
        }

        public Builder error(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder displayer(final BitmapDisplayer2 displayer) {
            // Adapts the app's BitmapDisplayer2 to UIL's displayer. It passes the view behind the
            // image aware and the source as converted by toLoadedFrom.
            builder.displayer((bitmap, imageAware, loadedFrom) ->
                    displayer.displayBitmap(bitmap, imageAware.getWrappedView(), toLoadedFrom(loadedFrom)));
            return this;
        }

        public ImageOptions2 build() {
            // Each build makes new options from the builder's current settings, so one builder can
            // make several.
            return new ImageOptions2(builder.build());
        }
    }

    static HJImageLoadedFrom toLoadedFrom(LoadedFrom loadedFrom) {
        // Memory and disk cache map to their own values; anything else, NETWORK and null included,
        // maps to NETWORK.
        if (loadedFrom == LoadedFrom.MEMORY_CACHE) {
            return HJImageLoadedFrom.MEMORY_CACHE;
        }
        return loadedFrom == LoadedFrom.DISC_CACHE ? HJImageLoadedFrom.DISC_CACHE : HJImageLoadedFrom.NETWORK;
    }
}
