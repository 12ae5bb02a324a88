/*
 * Serializable category record holding its own ID, its parent's ID and a title, each mapped
 * through an @Alias name; it keeps only the parent's ID, not a reference to the parent object.
 */
package com.quavivik.normandy.app.card.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * Card Category Entity
 */
public class CardCategory implements Serializable {
    @Alias(name = "ID")
    private long ID;
    @Alias(name = "parentID")
    private long parentID;
    @Alias(name = "title")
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
