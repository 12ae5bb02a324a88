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

import app.core.CropCallback;
import app.core.SaveCallback;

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

    /**
     * Runs on the calling thread, so both callbacks fire before startCrop returns, unlike the
     * library, which crops and saves on a background thread.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            cropCallback.onError();
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        cropCallback.onSuccess(bitmap);
        try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            saveCallback.onError();
            return;
        }
        saveCallback.onSuccess(saveUri);
    }
}
