/*
 * Holds an event record whose fields are named by the @Alias keys event_id, type_id and data, with
 * data kept as a map from string to string.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

import app.core.Alias;

public class BIEvent implements BaseJSModelData {

    @Alias(name = "event_id")
    private String mEventID;
    @Alias(name = "type_id")
    private String mTypeID;
    @Alias(name = "data")
    private HashMap<String, String> mData;

    public String getEventID() {
        return mEventID;
    }

    public void setEventID(String eventID) {
        this.mEventID = eventID;
    }

    public String getTypeID() {
        return mTypeID;
    }

    public void setTypeID(String typeID) {
        this.mTypeID = typeID;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this object; null until
     * set.
     */
    public HashMap<String, String> getData() {
        return mData;
    }

    public void setData(HashMap<String, String> data) {
        this.mData = data;
    }
}
