/*
 * Read-only banner entry with an image URL and a link URL, shown as an item in an expandable list.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.android.common.expandablelist.model.IExpBaseItemModel;

import app.core.Alias;

public class BannerInfo implements IExpBaseItemModel {

    @Alias(name = "imageUrl")
    private String mImageUrl;
    @Alias(name = "linkUrl")
    private String mLinkUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    @Override
    public String getItemTypeName() {
        // Returns the simple class name, so the type name changes if the class is renamed.
        return BannerInfo.class.getSimpleName();
    }
}
