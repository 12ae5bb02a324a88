/*
 * Two strings read through getters only; no constructor or setter here assigns them, so a new
 * instance returns null for both.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * What a tap on a shelf item does: the kind of action and its value (a lesson id, a web address
 * or a deep link), run by app.core.ShelfActionHelper.
 */
public class BaseActionMetadata implements Serializable {
    private String actionType;
    private String actionValue;

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }
}
