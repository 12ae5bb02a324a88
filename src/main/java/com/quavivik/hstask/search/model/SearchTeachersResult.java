package com.quavivik.hstask.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hstask.api.model.TaskCreator;

/**
 * Response wrapper whose payload is a page of the teachers found by a search.
 */
public class SearchTeachersResult extends BaseRequestListData<TaskCreator> {
}
