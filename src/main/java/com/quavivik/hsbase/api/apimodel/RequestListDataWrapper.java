/*
 * Pairs a list of items under "data" with a "totalCount" value, and is nested by
 * BaseRequestListData. The count starts at 0 and the list starts as an empty ArrayList.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class RequestListDataWrapper<D extends Serializable> implements Serializable {

    /**
     * Stored independently of mDatas, so it can differ from the list's size; nothing here keeps
     * the two in step.
     */
    @Alias(name = "totalCount")
    private int mTotalCount;

    @Alias(name = "data")
    private List<D> mDatas = new ArrayList<D>();

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public List<D> getDatas() {
        return mDatas;
    }

    public void setDatas(List<D> datas) {
        this.mDatas = datas;
    }
}
