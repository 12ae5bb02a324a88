/*
 * Share content read by Gson: a title, content, an image URL and a link URL. There are no setters,
 * so values come only from deserialization, and each getter returns null when its key was absent.
 */
package com.quavivik.android.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable
{
    @SerializedName(value = "title")
    private String mTitle;
    
    @SerializedName(value = "content")
    private String mContent;
    
    @SerializedName(value = "imageUrl")
    private String mImageUrl;
    
    @SerializedName(value = "linkUrl")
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
