/*
 * Response type extending BaseRequestData whose data field holds a list of SearchHotResultData
 * entries.
 */
package com.quavivik.normandy.data.apimodel.search;

import com.quavivik.normandy.app.league.search.model.SearchHotResultData;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;

public class SearchHotResult extends BaseRequestData {

    /**
     * The same ArrayList instance is stored and returned, so edits made through getData change
     * this object.
     */
    private ArrayList<SearchHotResultData> data;

    public ArrayList<SearchHotResultData> getData() {
        return data;
    }

    public void setData(ArrayList<SearchHotResultData> data) {
        this.data = data;
    }
}
