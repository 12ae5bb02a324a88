/*
 * Holds one tag: a board ID, a title, a type ID and a private flag, each read from its @JsonField
 * key and each with a plain getter and setter.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class CircleTag implements Serializable {

    @JsonField("boardID")
    private int mBoardID;

    @JsonField("title")
    private String mTitle;

    @JsonField("typeID")
    private int mTypeID;

    @JsonField("isPrivate")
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
     * The boolean getter is named getIsPrivate, not isPrivate, and returns false until
     * setIsPrivate or the isPrivate key sets the flag.
     */
    public boolean getIsPrivate() {
        return mIsPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        mIsPrivate = isPrivate;
    }


}
