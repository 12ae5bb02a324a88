/*
 * Read-only holder of one choosable filter value. FilterView shows its title, matches its id
 * against preselected ids and compares items by reference.
 */
package com.quavivik.hsview.filter.model;

import java.io.Serializable;

/**
 * An item of a filter: the filter's key, the item's id sent to the server, and its title.
 */
public class FilterItem implements Serializable {
    private String key;
    private String id;
    private String title;

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
