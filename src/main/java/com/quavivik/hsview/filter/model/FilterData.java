/*
 * Holds one filter group's key and its item list, which FilterView and FilterSortView read; the
 * class has no setters.
 */
package com.quavivik.hsview.filter.model;

import java.io.Serializable;
import java.util.List;

/**
 * One filter of a list (its key, such as "sort") with the items to choose from.
 */
public class FilterData implements Serializable {
    private String key;
    private List<FilterItem> list;

    public String getKey() {
        return key;
    }

    public List<FilterItem> getList() {
        return list;
    }
}
