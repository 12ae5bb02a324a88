/*
 * Serializable holder for a list response's data object: the page items under the data key and the
 * server's totalCount. mDatas starts as an empty ArrayList, and setDatas replaces it with whatever
 * list is passed, null included.
 */
package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.JsonKey;

public class RequestListDataWrapper<D extends Serializable> implements Serializable
{
    @JsonKey("totalCount")
    private int mTotalCount ;
    @JsonKey("data")
    private List<D> mDatas = new ArrayList<D>();

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public List<D> getDatas()
    {
        return mDatas;
    }

    public void setTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public void setDatas(List<D> mDatas) {
        this.mDatas = mDatas;
    }
}
