/*
 * Generic response whose data is a list of D; the list starts empty, and setDatas may replace it
 * with any list, including null.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class BaseRequestListSingleData<D extends Serializable> extends BaseRequestData {

    @Alias(name = "data")
    private List<D> mDatas = new ArrayList<>();

    public List<D> getDatas() {
        return mDatas;
    }

    public void setDatas(List<D> datas) {
        this.mDatas = datas;
    }
}
