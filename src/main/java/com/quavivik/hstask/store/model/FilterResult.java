/*
 * Carries the store's filter list as the response data. Nothing here sets it, so it stays null
 * unless filled from outside.
 */
package com.quavivik.hstask.store.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsview.filter.model.FilterData;

import java.util.List;

/**
 * Response with the filters and sort orders of a lesson store.
 */
public class FilterResult extends BaseRequestData {
    private List<FilterData> data;

    public List<FilterData> getData() {
        return data;
    }
}
