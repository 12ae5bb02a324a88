/*
 * Holds a picture code's token and image path from the server, plus the loaded Bitmap, which is
 * set later.
 */
package com.quavivik.account.api.model;

import android.graphics.Bitmap;

import java.io.Serializable;

import app.core.Alias;

/**
 * A picture code: the token that names it, the path of its image, and the image once loaded.
 */
public class MaskCode implements Serializable {

    @Alias(name = "token")
    private String mToken;
    @Alias(name = "img")
    private String mImg;
    /**
     * transient, so it is not serialized; after deserialization it is null until setBitmap is
     * called.
     */
    private transient Bitmap mBitmap;

    public String getToken() {
        return mToken;
    }

    public String getImg() {
        return mImg;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
