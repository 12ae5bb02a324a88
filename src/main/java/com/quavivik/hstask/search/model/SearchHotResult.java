/*
 * Wrapper of the hot search response. Its data holds the list of hot words and the search box
 * hint. Nothing here sets them, so both stay null unless filled from outside.
 */
package com.quavivik.hstask.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;
import java.util.List;

/**
 * Response with the hot search words and the hint shown in the search box.
 */
public class SearchHotResult extends BaseRequestData {
    private SearchHotData data;

    public SearchHotData getData() {
        return data;
    }

    public static class SearchHotData implements Serializable {
        private List<String> searchHotWords;
        private String searchHint;

        public List<String> getSearchHotWords() {
            return searchHotWords;
        }

        public String getSearchHint() {
            return searchHint;
        }
    }
}
