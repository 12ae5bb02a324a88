/*
 * Share content (title, body text, image URL and link URL) whose JSON keys Gson's SerializedName
 * maps onto the fields. There are no setters, so the values come from deserialization.
 */
package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ShareInfo implements Serializable
{
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;
    @SerializedName("imageUrl")
    private String mImageUrl;
    @SerializedName("linkUrl")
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
