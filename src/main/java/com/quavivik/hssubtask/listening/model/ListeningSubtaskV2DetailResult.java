/*
 * Maps the data field of the answer onto a listening subtask, which is read back through getData.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * The answer of the v2 subtask detail path for a listening.
 */
public class ListeningSubtaskV2DetailResult extends BaseRequestData {
    @Alias(name = "data")
    private ListeningSubtaskV2 data;

    public ListeningSubtaskV2 getData() {
        return data;
    }
}
