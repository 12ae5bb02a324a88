package app.core;

import android.net.Uri;

/**
 * Stand-in for the crop view library's save callback (com.isseiaoki:simplecropview is not served),
 * under the name the app's code uses: where the cropped image was saved, or an error.
 */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
