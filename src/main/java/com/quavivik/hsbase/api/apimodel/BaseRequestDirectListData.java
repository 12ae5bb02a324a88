/*
 * Adds a list payload mapped straight from the "data" alias, unlike BaseRequestListData, which
 * nests the list and a total count inside a wrapper.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class BaseRequestDirectListData<D extends Serializable> extends BaseRequestData {

    /**
     * Starts as an empty list, but setDatas replaces the reference as given, so passing null makes
     * getDatas return null.
     */
    @Alias(name = "data")
    private List<D> mDatas = new ArrayList<D>();

    /**
     * @return the datas
     */
    public List<D> getDatas() {
        return mDatas;
    }

    /**
     * @param datas the datas to set
     */
    public void setDatas(List<D> datas) {
        this.mDatas = datas;
    }


}
