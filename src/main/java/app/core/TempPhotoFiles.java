/*
 * Keeps the path of the last photo file made in one static field, which all five path getters
 * return; they return null until a file is made. The intent builders start the camera, the gallery
 * picker and the crop screen.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files for photos taken with the camera or cropped: each new file becomes the current one, and
 * the screen that started the camera reads its path back from here when the result comes.
 */
public class TempPhotoFiles {
    /**
     * Shared by every caller and overwritten by each new file, so it names only the most recent
     * one.
     */
    private static String currentPath;

    /** A new, empty photo file in the app's cache; null when no cache directory is there. */
    public static Uri createImageUri(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // When no cache directory exists, currentPath keeps the previous file's path.
        if (dir == null) {
            return null;
        }
        // Only the path is chosen; the file itself is not created here.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        currentPath = file.getAbsolutePath();
        return Uri.fromFile(file);
    }

    public static Uri createTempImageUri() {
        return createImageUri(AppContext.getInstance().getContext());
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    public static String getTempPhotoPath() {
        return currentPath;
    }

    public static String getPhotoPath() {
        return currentPath;
    }

    public static String getTempPath() {
        return currentPath;
    }

    public static String getLatestPhotoPath() {
        return currentPath;
    }

    /** The camera, writing its photo to output. */
    public static Intent buildCameraIntent(Uri output) {
        // The photo goes to output rather than into the result intent, so it is read back from
        // that file.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    public static Intent createTakePhotoIntent(Uri output) {
        return buildCameraIntent(output);
    }

    /** The gallery, to pick one image of at least size pixels a side for cropping. */
    public static Intent createPickPhotoIntent(int size) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        return intent;
    }

    /** Crops source to a square of size pixels, written as JPEG to output. */
    public static Intent createCropIntent(Uri source, Uri output, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // crop is the string true, while scale and return-data are booleans; outputFormat is the
        // enum's name, JPEG.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // False keeps the bitmap out of the result intent; the cropped image is read from output.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
