package app.core;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

@Metadata(bv = {1, 0, 1}, d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001J4\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\n\b\u0002\u0010\b\u001a\u0004\u0018\u00010\t2\n\b\u0002\u0010\n\u001a\u0004\u0018\u00010\u000bH&J\u0012\u0010\f\u001a\u0004\u0018\u00010\r2\u0006\u0010\u000e\u001a\u00020\u000fH&J.\u0010\u0010\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\n\b\u0002\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u000bH&J\u001c\u0010\u0011\u001a\u0004\u0018\u00010\u00122\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&J\u0010\u0010\u0013\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000fH&J\u0010\u0010\u0014\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000fH&J\u0010\u0010\u0015\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000fH&J\u0010\u0010\u0016\u001a\u00020\u00032\u0006\u0010\u000e\u001a\u00020\u000fH&\u00a8\u0006\u0017"}, d2 = {"Lcom/quavivik/hsinterface/common/imageloader/IHJImageLoader;", "", "displayImage", "", "uri", "", "imageView", "Landroid/widget/ImageView;", "option", "Lcom/quavivik/hsinterface/common/imageloader/HJImageLoaderOption;", "loaderListener", "Lcom/quavivik/hsinterface/common/imageloader/HJImageLoaderListener;", "getDirectory", "Ljava/io/File;", "context", "Landroid/content/Context;", "loadImage", "loadImageSync", "Landroid/graphics/Bitmap;", "pauseLoader", "removeAllCache", "removeDiskCache", "resumeLoader", "functionlib_release"}, k = 1, mv = {1, 1, 5})
public interface ImageLoader3 {
    @Nullable
    File getDirectory(@NotNull Context context);

    void pauseLoader(@NotNull Context context);

    void displayImage(@Nullable String uri, @Nullable ImageView imageView, @Nullable ImageOptions2 option, @Nullable ImageLoadListener3 loaderListener);

    @Nullable
    Bitmap loadImageSync(@NotNull Context context, @Nullable String uri);

    void removeAllCache(@NotNull Context context);

    void removeDiskCache(@NotNull Context context);

    void resumeLoader(@NotNull Context context);

    void loadImage(@NotNull Context context, @Nullable String uri, @Nullable ImageOptions2 option, @NotNull ImageLoadListener3 loaderListener);

    @Metadata(bv = {1, 0, 1}, k = 3, mv = {1, 1, 5})
    final class ImageLoaderDefaults {
        public static void displayImage(ImageLoader3 loader, String uri, ImageView imageView, ImageOptions2 option, ImageLoadListener3 loaderListener, int mask, Object defaultsMarker) {
            if (defaultsMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayImage");
            }
            if ((mask & 4) != 0) {
                option = ImageOptions2.getDefault();
            }
            if ((mask & 8) != 0) {
                loaderListener = null;
            }
            loader.displayImage(uri, imageView, option, loaderListener);
        }

        public static void loadImage(ImageLoader3 loader, Context context, String uri, ImageOptions2 option, ImageLoadListener3 loaderListener, int mask, Object defaultsMarker) {
            if (defaultsMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
            }
            if ((mask & 4) != 0) {
                option = ImageOptions2.getDefault();
            }
            loader.loadImage(context, uri, option, loaderListener);
        }
    }
}
