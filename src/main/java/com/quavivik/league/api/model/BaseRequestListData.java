/*
 * A base class for list responses, which reads the "data" object into a RequestListDataWrapper.
 * getDatas and getTotalCount hand off to that wrapper.
 */
package com.quavivik.league.api.model;

import java.io.Serializable;
import java.util.List;

import o.JsonField;

/**
 * 所有列表类 DTO的基类
 *
 * @param <ListItem>
 */
public class BaseRequestListData<ListItem extends Serializable> extends
        BaseRequestData {

    @JsonField(value = "data")
    private RequestListDataWrapper<ListItem> mRequestListDataWrapper;

    public BaseRequestListData() {
        // The wrapper is created in the constructor, so getDatas and getTotalCount can be called
        // on an object that has not yet been filled from JSON.
        mRequestListDataWrapper = new RequestListDataWrapper<ListItem>();
    }

    /**
     * @return 列表数据
     */
    public List<ListItem> getDatas() {
        return mRequestListDataWrapper.getDatas();
    }

    public int getTotalCount() {
        return mRequestListDataWrapper.getTotalCount();
    }
}
