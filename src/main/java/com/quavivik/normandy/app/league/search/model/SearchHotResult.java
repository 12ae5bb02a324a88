/*
 * The hot search answer: data lists the hot words as received.
 */
package com.quavivik.normandy.app.league.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;

public class SearchHotResult extends BaseRequestData {

    private ArrayList<SearchHotResultData> data;

    public ArrayList<SearchHotResultData> getData() {
        return data;
    }
}
