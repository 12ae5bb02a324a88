/*
 * Sizes pictures in rich text. The first three methods hand their work to app.core.ImageUtils, and
 * the fourth draws a bitmap with rounded corners.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * Sizes of the pictures in rich text: the widest a picture may show, its size scaled to that
 * width, the URL of the picture at that width, and a picture drawn with rounded corners.
 */
public class ImageUtils {

    public static int getMaxImageWidth(Context context) {
        // This is the widest a picture may be shown, as app.core.ImageUtils works it out for this
        // context.
        return app.core.ImageUtils.getImageMaxWidth(context);
    }

    /**
     * The result is the array app.core.ImageUtils.fitSize returns for this width, height and
     * limit.
     */
    public static int[] scaleSize(int width, int height, int maxWidth) {
        return app.core.ImageUtils.fitSize(width, height, maxWidth);
    }

    /**
     * The URL comes from app.core.ImageUtils.limitWidth with the given width.
     */
    public static String buildImageUrl(String url, int width) {
        return app.core.ImageUtils.limitWidth(url, width);
    }

    public static void setBitmapWithCorners(ImageView imageView, Bitmap bitmap, float cornerRadius) {
        // The drawable uses the view's resources, and the radius is in pixels. The bitmap is shown
        // as it is, without being copied.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCornerRadius(cornerRadius);
        imageView.setImageDrawable(drawable);
    }
}
