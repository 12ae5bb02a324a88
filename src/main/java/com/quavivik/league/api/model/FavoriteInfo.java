/*
 * Serializable record of one favorite item: type, ID, title, time, a deleted flag and a list of
 * extra name/value properties.
 */
package com.quavivik.league.api.model;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

public class FavoriteInfo implements Serializable {
    @Alias(name = "isDelete")
    private boolean mIsDelete;
    @Alias(name = "type")
    private String mType;
    @Alias(name = "ID")
    private long mID;
    @Alias(name = "title")
    private String mTitle;
    @Alias(name = "time")
    private long mTime;
    /**
     * Stays null until setExtProperty is called; Property.getExtraPropertyValue loops over its
     * argument, so passing this list while it is null throws NullPointerException.
     */
    @Alias(name = "extProperty")
    private List<Property> mExtProperty;

    public String getType() {
        return mType;
    }

    public long getID() {
        return mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Property> getExtProperty() {
        return mExtProperty;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setID(long ID) {
        this.mID = ID;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setExtProperty(List<Property> extProperty) {
        this.mExtProperty = extProperty;
    }

    /**
     * Reports the isDelete flag that setDelete writes; it is false by default.
     */
    public boolean isDelete() {
        return mIsDelete;
    }

    public void setDelete(boolean delete) {
        mIsDelete = delete;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
