/*
 * createImageFile only picks a path; saveBitmap then writes JPEG data at quality 100 to that path.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures made from views (for sharing) as JPEG files in the app's pictures folder.
 */
public class ViewToImageFileHelper {

    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir is null when shared storage is unavailable, so the internal
            // files directory is used instead.
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // The name comes from the current time in milliseconds; the file itself is not created
        // here.
        return new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
    }

    /** False when the file could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
