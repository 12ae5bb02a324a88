package com.quavivik.js.model;

import com.google.gson.JsonObject;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

/**
 * The argument under the alias eventArg is kept as a JsonObject, not a string; it is null
 * until set.
 */
public class EventEmitResult implements BaseJSModelData {
    @Alias(name = "eventName")
    private String mEventName;
    @Alias(name = "eventArg")
    private JsonObject mData;

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public JsonObject getData() {
        return mData;
    }

    public void setData(JsonObject data) {
        mData = data;
    }
}
