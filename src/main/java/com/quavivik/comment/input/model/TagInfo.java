/*
 * Read by Gson through @SerializedName from "id" and "name". With no setters, values stay as read,
 * and a missing key leaves 0 or null.
 */
package com.quavivik.comment.input.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category tag of a circle: its id and the name shown on the tag.
 */
public class TagInfo implements Serializable {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
