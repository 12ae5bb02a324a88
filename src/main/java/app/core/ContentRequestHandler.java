/*
 * Decodes a bitmap from a content URI through the context's ContentResolver, and tags every result
 * as loaded from disk. load hands the request to decodeContent, which uses helpers from the base
 * class. Those helpers build the decode options, decide whether sampling is needed, and compute
 * the sample size.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

public class ContentRequestHandler extends BaseRequestHandler {
    protected final Context context;

    protected ContentRequestHandler(Context context, Picasso picasso, Dispatcher dispatcher, ImageCache cache, Stats stats, Downloader2 downloader) {
        super(picasso, dispatcher, cache, stats, downloader);
        this.context = context;
    }

    @Override
    Picasso.LoadedFrom getLoadedFrom() {
        return Picasso.LoadedFrom.DISK;
    }

    @Override
    public Bitmap load(ImageRequest request) throws IOException {
        return decodeContent(request);
    }

    protected Bitmap decodeContent(ImageRequest data) throws IOException {
        ContentResolver contentResolver = this.context.getContentResolver();
        BitmapFactory.Options options = createBitmapOptions(data);
        // When sampling is needed, the first pass fills the options with the image bounds and does
        // not return a bitmap.
        if (requiresInSampling(options)) {
            // First pass only reads the bounds to compute the sample size
            InputStream is = null;
            try {
                is = contentResolver.openInputStream(data.uri);
                BitmapFactory.decodeStream(is, null, options);
            } finally {
                SystemServices.closeQuietly(is);
            }
            // The sample size comes from the request's target width and height plus the bounds
            // read above. It is stored in the same options object that the final decode uses.
            calculateInSampleSize(data.targetWidth, data.targetHeight, options);
        }
        // A second stream is opened because the bounds pass read and closed the first one. When no
        // sampling is needed, this is the only stream opened.
        InputStream is2 = contentResolver.openInputStream(data.uri);
        try {
            return BitmapFactory.decodeStream(is2, null, options);
        } finally {
            SystemServices.closeQuietly(is2);
        }
    }
}
