/*
 * Models a response whose "data" is a list of CardConfigWrapper2 entries; the list stays null
 * until it is set.
 */
package com.quavivik.normandy.data.apimodel.card;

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
