/*
 * Draws the activity's decor view into a full-size ARGB bitmap and writes it to the given file as
 * a JPEG at quality 90, creating missing parent folders first. Any unmet step returns false: a
 * context that is not an Activity, a view not yet laid out, a folder that cannot be made, or a
 * write error.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the screen shows (the activity's window) as a JPEG file, for a screenshot share.
 */
public final class ScreenshotSaver {

    /** Returns whether the file was written. */
    public static boolean save(Context context, File file) {
        if (!(context instanceof Activity)) {
            return false;
        }
        View root = ((Activity) context).getWindow().getDecorView();
        // A view with zero size has not been laid out yet, and createBitmap would reject a zero
        // width or height.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Recycled in finally so the pixel memory is freed on every path, after compress has
            // finished with it.
            bitmap.recycle();
        }
    }
}
