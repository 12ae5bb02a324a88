/*
 * ImageView that remembers the URL of the picture it shows, so callers can compare a new URL with
 * the current one before replacing the image. The two-argument setters draw and record the URL in
 * one step. The inherited one-argument setters leave the stored URL unchanged.
 */
package com.quavivik.hstaskcomment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Desc: URL的ImageView
 */
public class UrlImageView extends ImageView {

    /**
     * Stays null until one of the setters below records a URL.
     */
    private String imageUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageBitmap(Bitmap bm, String imageUrl) {
        super.setImageBitmap(bm);

        this.imageUrl = imageUrl;
    }

    public void setImageDrawable(Drawable drawable, String imageUrl) {
        super.setImageDrawable(drawable);

        this.imageUrl = imageUrl;
    }
}
