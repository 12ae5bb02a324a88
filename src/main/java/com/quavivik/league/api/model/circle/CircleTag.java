/*
 * Tag record with a board ID, a title, a type ID and a private flag, each with a plain getter and
 * setter. Both IDs are ints that default to 0, and the title is null until set.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 * <p>
 * 标签类
 */

public class CircleTag implements Serializable {

    @Alias(name = "boardID")
    private int mBoardID;
    @Alias(name = "title")
    private String mTitle;
    @Alias(name = "typeID")
    private int mTypeID;
    @Alias(name = "isPrivate")
    private boolean mIsPrivate;

    public int getBoardID() {
        return mBoardID;
    }

    public void setBoardID(int boardID) {
        mBoardID = boardID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTypeID() {
        return mTypeID;
    }

    public void setTypeID(int typeID) {
        mTypeID = typeID;
    }

    /**
     * The getter is named getIsPrivate, not isPrivate; it returns false by default.
     */
    public boolean getIsPrivate() {
        return mIsPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        mIsPrivate = isPrivate;
    }

}
