/*
 * A serializable category record with an ID, a parent ID and a title, mapped from JSON through
 * @JsonField, with plain accessors and no checks.
 */
package com.quavivik.normandy.data.apimodel.card;

import java.io.Serializable;

import util.JsonField;

public class CardCategory implements Serializable {

    @JsonField(value = "ID")
    private long ID;

    @JsonField(value = "parentID")
    private long parentID;

    @JsonField(value = "title")
    private String title;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
