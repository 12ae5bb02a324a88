/*
 * Generic page holding two item lists under the "preItemList" and "nextItemList" keys. Neither
 * list has an initial value, so either is null until set, and the setters keep the passed list
 * itself.
 */
package com.quavivik.league.api.model.page;

import java.util.List;

import app.core.Alias;

/**
 * 分页列表数据类
 */
public class PageDataModel<T> {

    @Alias(name = "preItemList")
    private List<T> mPreItemList;

    @Alias(name = "nextItemList")
    private List<T> mNextItemList;

    public List<T> getPreItemList() {
        return mPreItemList;
    }

    public void setPreItemList(List<T> preItemList) {
        this.mPreItemList = preItemList;
    }

    public List<T> getNextItemList() {
        return mNextItemList;
    }

    public void setNextItemList(List<T> nextItemList) {
        this.mNextItemList = nextItemList;
    }
}
