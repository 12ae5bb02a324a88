/*
 * Decodes a bitmap from an Android resource for an image request, gets the Resources and id
 * through SystemServices, and always reports DISK as the load source.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;

import java.io.IOException;

class ResourceBitmapLoader extends BaseRequestHandler {
    private final Context appContext;

    ResourceBitmapLoader(Context appContext, Picasso picasso, Dispatcher dispatcher,
        ImageCache cache, Stats stats,Downloader2 action) {
        super(picasso, dispatcher, cache, stats,action);
        this.appContext = appContext;
    }

    @Override
    Bitmap decode(ImageRequest data) throws IOException {
        Resources res = SystemServices.getResources(appContext, data);
        int id = SystemServices.getResourceId(res, data);
        return decodeSampled(res, id, data);
    }

    @Override
    Picasso.LoadedFrom getLoadedFrom() {
        return Picasso.LoadedFrom.DISK;
    }

    private Bitmap decodeSampled(Resources res, int drawableId, ImageRequest data)
        {
        BitmapFactory.Options options = createOptions(data);
        final boolean calculateSize = requiresInSampleSize(options);

        // When requiresInSampleSize says so, a first decode with the same options runs before
        // calculateInSampleSize fits them to the request's target width and height; the second
        // decode returns the bitmap.
        if (calculateSize) {
            BitmapFactory.decodeResource(res, drawableId, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options);
        }
        return BitmapFactory.decodeResource(res, drawableId, options);
    }
}
