/*
 * Base for list responses: the JSON "data" object is read into a wrapper, and getDatas and
 * getTotalCount pass through to it after making sure it exists.
 */
package com.quavivik.android.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import o.u647;

public class BaseRequestListData<ListItem extends Serializable> extends BaseRequestData
{
    
    @SerializedName(value = "data")
    private u647<ListItem> mRequestListDataWrapper;
    
    public BaseRequestListData ()
    {
        mRequestListDataWrapper = new u647<ListItem>();
    }
    
    public List<ListItem> getDatas ()
    {
        // Gson can overwrite the constructor's wrapper with null when "data" is null, so an empty
        // wrapper is created first.
        if (mRequestListDataWrapper == null) mRequestListDataWrapper = new u647<ListItem>();
        return mRequestListDataWrapper.getDatas();
    }
    
    public int getTotalCount()
    {
        if (mRequestListDataWrapper == null) mRequestListDataWrapper = new u647<ListItem>();
        return mRequestListDataWrapper.getTotalCount();
    }
}
