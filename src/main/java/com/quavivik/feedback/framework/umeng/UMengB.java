/*
 * Copies an image from a content Uri into a JPEG file on a background thread and reports the
 * written path through a Handler. saveImageAsync runs saveImageToFile inside an AsyncTask. That
 * method decodes a downsampled Bitmap with decodeSampledBitmap, whose sample size comes from
 * getScreenMaxSide, passes it through the inherited a, compresses it and then recycles it. Only a
 * true result produces a Message, so callers hear nothing when the save fails.
 */
package com.quavivik.feedback.framework.umeng;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.umeng.fb.image.b;
import com.umeng.fb.util.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UMengB extends b {

    /**
     * recycle Bitmap.
     * @param bitmap the bitmap.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        // Guards against both null and an already recycled bitmap, so the finally block in
        // saveImageToFile can call it however far decoding got.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Save the image in the new thread.
     *
     * @param context the context.
     * @param uri     the uri of image.
     * @param path    the target path.
     * @param handler the handler.
     */
    public static void saveImageAsync(final Context context, final Uri uri, final String path,
                                      final Handler handler) {
        // doInBackground runs off the main thread and onPostExecute runs on the main thread, so
        // the Handler message is sent from there. AsyncTask requires execute() to be called from
        // the main thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return saveInBackground(params);
            }

            protected Boolean saveInBackground(Void... params) {
                return saveImageToFile(context, uri, path);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onSaveResult(result);
            }

            protected void onSaveResult(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Message message = new Message();
                    // The message carries the caller's path as given, not the path resolved by c.b
                    // inside saveImageToFile.
                    message.obj = path;
                    handler.sendMessage(message);
                }
            }
        }.execute();
    }

    /**
     * Save the image to a file.
     *
     * @param context the context.
     * @param uri     the Uri of image.
     * @return whether save the file successful.
     */
    private static boolean saveImageToFile(Context context, Uri uri, String path) {
        // Flips to false only in the catch block, which also deletes the target file so no partly
        // written JPEG is left behind.
        boolean success = true;
        String realPath = c.b(context, path);
        File toFile = new File(realPath);
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        try {
            bitmap = a(decodeSampledBitmap(context, uri));
            fileOutputStream = new FileOutputStream(toFile);
            if (bitmap != null) {
                // Writes JPEG at quality 80 of 100. The stream is closed in the finally block
                // whether or not this ran.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            }
        } catch (Exception e) {
            success = false;
            toFile.delete();
            e.printStackTrace();
        } finally {
            // Frees the pixel memory on every path, including after an exception.
            recycleBitmap(bitmap);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Decode the image file to Bitmap, not load the whole file.
     *
     * @param context the context.
     * @param uri     the Uri of image.
     * @return the Bitmap. Return null if not load the bitmap.
     * @throws IOException
     */
    private static synchronized Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
        // Decodes in two passes: first only the bounds, then the pixels with a sample size. Each
        // pass opens its own stream because the first decode consumes the stream. Being static
        // synchronized, only one decode runs at a time across all callers.
        ContentResolver resolver = context.getContentResolver();

        // Initial decoding parameters.
        InputStream input = resolver.openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        if (input != null) {
            input.close();
        }
        // Validity check.
        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            // BitmapFactory leaves outWidth and outHeight at -1 when the stream cannot be decoded,
            // so no bitmap is attempted.
            return null;
        }
        // Compute the scaling factor.
        int longSide = options.outHeight > options.outWidth ? options.outHeight
                : options.outWidth;
        int screenMaxSide = getScreenMaxSide(context);
        int sampleFactor = 1;
        // Divides the longer image side by the longer screen side using integer division. For
        // example, a 4000-pixel side on a 1920-pixel screen gives 4000 / 1920 = 2, while a
        // 1500-pixel side keeps 1. BitmapFactory rounds inSampleSize down to a power of two, so 5
        // acts as 4.
        if (longSide > screenMaxSide) {
            sampleFactor = longSide / screenMaxSide;
        }
        // Try to decode input stream.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleFactor;
        InputStream newInput = resolver.openInputStream(uri);
        Bitmap resultBitmap = BitmapFactory.decodeStream(newInput, null, options);
        if (newInput != null) {
            newInput.close();
        }
        return resultBitmap;
    }

    /**
     * Get the screen max side.
     *
     * @param context the context.
     * @return the screen max side.
     */
    private static int getScreenMaxSide(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Takes the larger display dimension so the result does not depend on orientation; 1080 by
        // 1920 gives 1920.
        return displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.heightPixels
                : displayMetrics.widthPixels;
    }
}
