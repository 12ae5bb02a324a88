package app.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the crop view library's crop callback (com.isseiaoki:simplecropview is not served),
 * under the name the app's code uses: the cropped bitmap, or an error.
 */
public interface CropCallback {
    void onSuccess(Bitmap bitmap);

    void onError();
}
