package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;
import app.core.FrameItemModel;

/**
 * The argument under the alias eventArg is kept as a FrameItemModel, not a string; it is null
 * until set.
 */
public class EventEmitResult implements BaseJSModelData {
    @Alias(name = "eventName")
    private String mEventName;
    @Alias(name = "eventArg")
    private FrameItemModel mData;

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public FrameItemModel getData() {
        return mData;
    }

    public void setData(FrameItemModel data) {
        mData = data;
    }
}
