/*
 * Holds a response whose "data" key, matched by field name, is a list of CardConfigWrapper2
 * entries; the list is null until set.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

public class CardConfigResult2 extends BaseRequestData {
    private List<CardConfigWrapper2> data;

    public List<CardConfigWrapper2> getData() {
        return data;
    }

    public void setData(List<CardConfigWrapper2> data) {
        this.data = data;
    }
}
