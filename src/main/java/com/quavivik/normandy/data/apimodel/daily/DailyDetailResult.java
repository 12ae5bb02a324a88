/*
 * Response model that carries one DailyItem in its data field. getData returns null until the
 * field is filled or setData is called.
 */
package com.quavivik.normandy.data.apimodel.daily;

import com.quavivik.normandy.app.daily.model.DailyItem;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class DailyDetailResult extends BaseRequestData {
    private DailyItem data;

    public DailyItem getData() {
        return data;
    }

    public void setData(DailyItem data) {
        this.data = data;
    }
}
