package app.core;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;

@Metadata(mv = {1, 1, 5}, d2 = {"Lcom/quavivik/hsinterface/imageloader/IHSImageLoader;", "", "displayImage", "", "uri",
        "", "imageView", "Landroid/widget/ImageView;", "convert",
        "Lcom/quavivik/hsinterface/imageloader/IHSImageUriConvert;", "option",
        "Lcom/quavivik/hsinterface/common/imageloader/HJImageLoaderOption;", "loaderListener",
        "Lcom/quavivik/hsinterface/common/imageloader/HJImageLoaderListener;", "loadImage", "context",
        "Landroid/content/Context;", "loadImageSync", "Landroid/graphics/Bitmap;", "pauseLoader", "removeAllCache",
        "removeDiskCache", "resumeLoader", "functionlib_release"}, k = 1, d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001J>\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\n\b\u0002\u0010\b\u001a\u0004\u0018\u00010\t2\n\b\u0002\u0010\n\u001a\u0004\u0018\u00010\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH&J:\u0010\u000e\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\f\u001a\u00020\r2\n\b\u0002\u0010\b\u001a\u0004\u0018\u00010\t2\n\b\u0002\u0010\n\u001a\u0004\u0018\u00010\u000bH&J\u001c\u0010\u0011\u001a\u0004\u0018\u00010\u00122\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&J\u0010\u0010\u0013\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u0010H&J\u0010\u0010\u0014\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u0010H&J\u0010\u0010\u0015\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u0010H&J\u0010\u0010\u0016\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u0010H&\u00a8\u0006\u0017", bv = {1,
        0, 1})
public interface ImageLoader4 {

    @Metadata(mv = {1, 1, 5}, k = 3, bv = {1, 0, 1})
    public final class ImageLoaderDefaultImpls {
        // Fills in the default arguments selected by the bit mask.
        public static void loadImage$default(ImageLoader4 imageLoader, Context context, String uri, ImageLoadListener3 imageLoadListener3, IHSImageUriConvert iHSImageUriConvert, ImageOptions2 imageOptions, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
            }
            if ((mask & 8) != 0) {
                iHSImageUriConvert = new DefaultImageUriConvert();
            }
            if ((mask & 16) != 0) {
                imageOptions = ImageOptions2.getDefault();
            }
            imageLoader.loadImage(context, uri, imageLoadListener3, iHSImageUriConvert, imageOptions);
        }

        // Fills in the default arguments selected by the bit mask.
        public static void displayImage$default(ImageLoader4 imageLoader, String uri, ImageView imageView, IHSImageUriConvert iHSImageUriConvert, ImageOptions2 imageOptions, ImageLoadListener3 imageLoadListener3, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayImage");
            }
            if ((mask & 4) != 0) {
                iHSImageUriConvert = new DefaultImageUriConvert();
            }
            if ((mask & 8) != 0) {
                imageOptions = ImageOptions2.getDefault();
            }
            imageLoader.displayImage(uri, imageView, iHSImageUriConvert, imageOptions, imageLoadListener3);
        }
    }

    @Nullable
    Bitmap loadImageSync(@NotNull Context context, @Nullable String uri);

    void pauseLoader(@NotNull Context context);

    void displayImage(@Nullable String uri, @Nullable ImageView imageView, @Nullable IHSImageUriConvert iHSImageUriConvert, @Nullable ImageOptions2 imageOptions, @Nullable ImageLoadListener3 imageLoadListener3);

    void removeAllCache(@NotNull Context context);

    void loadImage(@NotNull Context context, @Nullable String uri, @NotNull ImageLoadListener3 imageLoadListener3, @Nullable IHSImageUriConvert iHSImageUriConvert, @Nullable ImageOptions2 imageOptions);

    void removeDiskCache(@NotNull Context context);

    void resumeLoader(@NotNull Context context);
}
