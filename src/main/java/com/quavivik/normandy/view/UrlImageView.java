/*
 * Keeps a URL string alongside the image an ImageView shows. The two-argument setters display the
 * bitmap or drawable through the superclass and then record the URL, while setImageUrl records
 * only the URL.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自带URL的ImageView
 */
public class UrlImageView extends ImageView {
    /** 图片URL */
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
        this.imageUrl = url;
    }

    /**
     * The inherited one-argument setImageBitmap and setImageDrawable leave imageUrl unchanged.
     */
    public void setImageBitmap(Bitmap bm, String url) {
        super.setImageBitmap(bm);
        imageUrl = url;
    }

    public void setImageDrawable(Drawable drawable, String url) {
        super.setImageDrawable(drawable);
        imageUrl = url;
    }
}
