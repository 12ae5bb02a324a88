/*
 * Serializable pair of a total count and a list of items of type D; the count is stored apart from
 * the list, so it need not equal getDatas().size(), and the list starts empty.
 */
package com.quavivik.league.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class RequestListDataWrapper<D extends Serializable> implements Serializable {

    @Alias(name = "totalCount")
    private int mTotalCount;
    @Alias(name = "data")
    private List<D> mDatas = new ArrayList<D>();

    public int getTotalCount() {
        return mTotalCount;
    }

    public List<D> getDatas() {
        return mDatas;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public void setDatas(List<D> datas) {
        this.mDatas = datas;
    }
}
