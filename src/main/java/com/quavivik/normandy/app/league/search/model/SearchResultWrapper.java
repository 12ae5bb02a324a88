/*
 * A page of one result kind plus the total for that kind. totalCount counts every match while data
 * holds only the page received, so the two can differ.
 */
package com.quavivik.normandy.app.league.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.ExpandableItem;

/**
 * One kind of search result ("card", "circle" or "topic"): how many there are in all and the
 * page of them that came back.
 */
public class SearchResultWrapper<T> implements ExpandableItem<T>, Serializable {

    private String type;
    private int totalCount;
    /**
     * Starts as an empty list, so a wrapper filled without data reads as empty rather than null.
     * getDatas and getSubList both hand out this same list, not a copy, and setSubList replaces
     * it.
     */
    private List<T> data = new ArrayList<T>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<T> getDatas() {
        return data;
    }

    @Override
    public List<T> getSubList() {
        return data;
    }

    @Override
    public void setSubList(List<T> subList) {
        data = subList;
    }
}
