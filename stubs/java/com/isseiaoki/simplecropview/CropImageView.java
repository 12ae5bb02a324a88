package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.core.u2bcu1d53;
import app.core.u2bcu1d9f;

/**
 * Stand-in for the crop view library's image view (com.isseiaoki:simplecropview is not served):
 * shows the image, and a crop keeps the whole image, saved as JPEG to the given file Uri.
 */
public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCrop(Uri saveUri, u2bcu1d53 cropCallback, u2bcu1d9f saveCallback) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            cropCallback.ˋ();
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        cropCallback.ˎ(bitmap);
        try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            saveCallback.ˋ();
            return;
        }
        saveCallback.ˎ(saveUri);
    }
}
