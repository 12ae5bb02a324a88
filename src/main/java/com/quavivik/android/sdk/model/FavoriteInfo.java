package com.quavivik.android.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One favorite entry from the "data" list of FavoriteListResult. Extra attributes arrive as
 * name/value Property pairs.
 */
public class FavoriteInfo implements Serializable
{
    @SerializedName(value = "type")
    private String mType;

    /**
     * The JSON key is upper-case "ID", unlike the camel-case keys around it.
     */
    @SerializedName(value = "ID")
    private long mID;

    @SerializedName(value = "title")
    private String mTitle;

    /**
     * Null when the key is absent. Property.getExtraPropertyValue iterates this list, so check it
     * before passing it in.
     */
    @SerializedName(value = "extProperty")
    private List<Property> mExtProperty;

    /**
     * The JSON key is "isDelete", while the accessors are named isDelete and setDelete.
     */
    @SerializedName(value = "isDelete")
    private boolean mIsDelete;

    @SerializedName(value = "time")
    private long mTime;

    /**
     * @return the type
     */
    public String getType()
    {
        return mType;
    }

    /**
     * @return the iD
     */
    public long getID()
    {
        return mID;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * @return the extProperty
     */
    public List<Property> getExtProperty()
    {
        return mExtProperty;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type)
    {
        this.mType = type;
    }

    /**
     * @param iD the iD to set
     */
    public void setID(long iD)
    {
        this.mID = iD;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    /**
     * @param extProperty the extProperty to set
     */
    public void setExtProperty(List<Property> extProperty)
    {
        this.mExtProperty = extProperty;
    }

    /**
     * @return the isDelete
     */
    public boolean isDelete()
    {
        return mIsDelete;
    }

    /**
     * @param delete the isDelete to set
     */
    public void setDelete(boolean delete)
    {
        this.mIsDelete = delete;
    }

    /**
     * @return the time
     */
    public long getTime()
    {
        return mTime;
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time)
    {
        this.mTime = time;
    }

}
