package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;

import lib.JsonKey;

/**
 * Read-only, with no setters and no field defaults, so any key left unparsed reads as null.
 */
public class ShareInfo implements Serializable
{
    @JsonKey("title")
    private String mTitle;
    @JsonKey("content")
    private String mContent;
    @JsonKey("imageUrl")
    private String mImageUrl;
    @JsonKey("linkUrl")
    private String mLinkUrl;

    public String getTitle()
    {
        return mTitle;
    }

    public String getContent()
    {
        return mContent;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public String getLinkUrl()
    {
        return mLinkUrl;
    }
}
