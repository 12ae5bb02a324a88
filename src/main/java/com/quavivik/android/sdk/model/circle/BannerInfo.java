/*
 * Holds one banner's image address and link address, read from the imageUrl and linkUrl keys, and
 * returns both strings unchanged.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class BannerInfo implements Serializable {
    @JsonField("imageUrl")
    private String mImageUrl;

    @JsonField("linkUrl")
    private String mLinkUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

}
