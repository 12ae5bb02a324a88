/*
 * Adds the news detail data, read under the "data" key, to the shared answer fields of
 * BaseRequestData; the field has no default, so getData gives null when nothing is read into it.
 */
package com.quavivik.hssubtask.news.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * The answer of the subtask detail path for a news subtask.
 */
public class NewsSubTaskDetailResult extends BaseRequestData {

    @Alias(name = "data")
    private NewsSubTaskDetailData data;

    public NewsSubTaskDetailData getData() {
        return data;
    }
}
