/*
 * A Downloader2 action with a null target whose complete and error callbacks do nothing, leaving
 * any effect of running it to Downloader2 and Picasso.
 */
package app.core;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

class EmptyImageAction extends Downloader2<Void>
{
    EmptyImageAction(final Picasso picasso, final ImageRequest imageRequest, final boolean memoryPolicy, final String networkPolicy) {
        super(picasso, null, imageRequest, memoryPolicy, false, 0, null, networkPolicy);
    }
    
    @Override
    void complete(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
    }
    
    @Override
    public void error() {
    }
}
