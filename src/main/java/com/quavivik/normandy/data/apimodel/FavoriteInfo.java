/*
 * Serializable model of one favorite entry parsed from JSON: a type string, an ID, a title, a list
 * of extra Property name/value pairs, a deletion flag and a time value.
 * Property.getExtraPropertyValue can read a single named value out of the extra list.
 */
package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;
import java.util.List;

import lib.JsonKey;

public class FavoriteInfo implements Serializable
{
    @JsonKey("type")
    private String mType;
    @JsonKey("ID")
    private long mID;
    @JsonKey("title")
    private String mTitle;
    /**
     * Has no default and stays null until parsed or set; passing a null list to
     * Property.getExtraPropertyValue throws NullPointerException.
     */
    @JsonKey("extProperty")
    private List<Property> mExtProperty;
    @JsonKey(value = "isDelete")
    private boolean mIsDelete;
    @JsonKey("time")
    private long mTime;

    public String getType()
    {
        return mType;
    }

    public long getID()
    {
        return mID;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public List<Property> getExtProperty()
    {
        return mExtProperty;
    }

    public void setType(String mType)
    {
        this.mType = mType;
    }

    public void setID(long mID)
    {
        this.mID = mID;
    }

    public void setTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

    public void setExtProperty(List<Property> mExtProperty)
    {
        this.mExtProperty = mExtProperty;
    }

    public boolean isDelete()
    {
        return mIsDelete;
    }

    public void setDelete(boolean mIsDelete)
    {
        this.mIsDelete = mIsDelete;
    }

    public long getTime()
    {
        return mTime;
    }

    public void setTime(long mTime)
    {
        this.mTime = mTime;
    }
}
