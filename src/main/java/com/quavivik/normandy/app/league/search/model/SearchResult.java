/*
 * The search answer, with every kind of result grouped in one SearchResultData.
 */
package com.quavivik.normandy.app.league.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class SearchResult extends BaseRequestData {

    private SearchResultData data;

    public SearchResultData getData() {
        return data;
    }
}
