package com.quavivik.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavivik.share.model.ShareModel;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Checks and prepares what a share carries.
 */
public class ShareUtils {
    private static final String FILE_SCHEME = "file://";

    /** The image as the SDKs take it: a local file as its plain path, any other address as it is. */
    public static String toSdkImagePath(Context context, String imageUrl) {
        return imageUrl != null && imageUrl.startsWith(FILE_SCHEME) ? imageUrl.substring(FILE_SCHEME.length()) : imageUrl;
    }

    /** Whether the address is a web address (http or https). */
    public static boolean isWebUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Whether the path names an image file on this device. */
    public static boolean isLocalImageFile(String path) {
        // Web addresses are rejected before the File check, so no disk lookup is made for them.
        return !TextUtils.isEmpty(path) && !isWebUrl(path) && new File(path).isFile();
    }

    /** Whether the share is an image alone (no title, no description). */
    public static boolean isImageOnly(ShareModel model) {
        return TextUtils.isEmpty(model.shareTitle) && TextUtils.isEmpty(model.description);
    }

    /** The thumbnail of the model's local image, at most width x height, as JPEG bytes; null for none. */
    public static byte[] getThumbData(Context context, ShareModel model, int width, int height) {
        if (!isLocalImageFile(model.imageUrl)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(model.imageUrl);
        if (bitmap == null) {
            return null;
        }
        // The scale is the smaller of the two fit ratios, capped at 1 so the image is never
        // enlarged. For example, 1000x500 into 200x200 gives min(0.2, 0.4) = 0.2, which is
        // 200x100.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        // Math.max(1, ...) keeps a very thin image from rounding to a zero-pixel side, which
        // createScaledBitmap does not accept.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85. The bytes are the whole encoded thumbnail.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
