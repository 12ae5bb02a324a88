/*
 * Holds an update check's answer. There is no setter or constructor, so the message and the list
 * stay null unless something fills them from outside; the getter for the list has a different name
 * than its field.
 */
package com.quavivik.doraemon.model;

import java.io.Serializable;
import java.util.List;

import app.core.ConfigListener;

/**
 * The answer of an update check: one entry per kit resource that has a newer version, or a message
 * when the check failed.
 */
public class CheckUpdatesModelResult implements Serializable {

    private String message;
    private List<ConfigListener> updates;

    public String getMessage() {
        return message;
    }

    public List<ConfigListener> getHJResourceUpdateModels() {
        return updates;
    }
}
