/*
 * Delivers a loaded bitmap, or an error drawable, to the BitmapCallback target held by the
 * Downloader2 base, and does nothing when getTarget returns null.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

final class BitmapTargetAction extends Downloader2<BitmapCallback> {

    BitmapTargetAction(Picasso picasso, BitmapCallback target, ImageRequest data, boolean skipMemoryCache,
                       int errorResId, Drawable errorDrawable, String key) {
        super(picasso, target, data, skipMemoryCache, false, errorResId, errorDrawable, key);
    }

    @Override
    void complete(Bitmap result, Picasso.LoadedFrom from) {
        if (result == null) {
            throw new AssertionError(
                String.format("Attempted to complete action with no result!\n%s", this));
        }

        BitmapCallback target = this.getTarget();
        if (target != null) {
            target.onBitmapLoaded(result, from);
            // The check runs after the callback returns, so a target that recycles the bitmap it
            // was handed fails here with IllegalStateException.
            if (result.isRecycled()) {
                throw new IllegalStateException("Target callback must not recycle bitmap!");
            }
        }
    }

    @Override
    void error() {
        BitmapCallback target = getTarget();
        if (target != null) {
            // A resource id of 0 means none was set, and only then is errorDrawable passed
            // instead.
            if (errorResId != 0) {
                target.onBitmapFailed(picasso.context.getResources().getDrawable(errorResId));
            } else {
                target.onBitmapFailed(errorDrawable);
            }
        }
    }
}
