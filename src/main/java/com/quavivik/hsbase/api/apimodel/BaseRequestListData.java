/*
 * Maps "data" to a RequestListDataWrapper that holds both the item list and a total count, and
 * exposes the two through delegating accessors.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

public class BaseRequestListData<ListItem extends Serializable> extends BaseRequestData {
    @Alias(name = "data")
    private RequestListDataWrapper<ListItem> mRequestListDataWrapper = new RequestListDataWrapper<ListItem>();

    public List<ListItem> getDatas() {
        return mRequestListDataWrapper.getDatas();
    }

    public int getTotalCount() {
        return mRequestListDataWrapper.getTotalCount();
    }

    /**
     * Takes a whole wrapper rather than a list, so the total count is replaced along with it;
     * setTotalCount instead writes into whichever wrapper is current.
     */
    public void setDatas(RequestListDataWrapper<ListItem> requestListDataWrapper) {
        this.mRequestListDataWrapper = requestListDataWrapper;
    }

    public void setTotalCount(int totalCount) {
        mRequestListDataWrapper.setTotalCount(totalCount);
    }
}
