/*
 * An ImageView that keeps a URL string next to its image. The two-argument setters hand the image
 * to ImageView and record its URL in the same call. setImageUrl records a URL without touching the
 * image, and getImageUrl returns whichever URL was set last.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UrlImageView extends ImageView {

    private String imageUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public void setImageBitmap(Bitmap bitmap, String url) {
        super.setImageBitmap(bitmap);
        imageUrl = url;
    }

    public void setImageDrawable(Drawable drawable, String url) {
        super.setImageDrawable(drawable);
        imageUrl = url;
    }
}
