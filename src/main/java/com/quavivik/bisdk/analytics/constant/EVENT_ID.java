/*
 * toString returns the id string, so ID_SHARE prints as "share", never as its constant name.
 */
package com.quavivik.bisdk.analytics.constant;

/**
 * The fixed event ids of the analytics SDK; toString gives the id the event carries.
 */
public enum EVENT_ID {
    ID_SHARE("share");

    private final String id;

    EVENT_ID(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
