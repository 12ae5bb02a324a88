/*
 * Generic holder for a list of Serializable items under the data key, built on BaseRequestData.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.JsonField;

public class BaseRequestListSingleData<D extends Serializable> extends BaseRequestData {

    @JsonField("data")
    private List<D> mDatas;

    /**
     * The list starts empty, not null, but setDatas can replace it with any list, including null.
     */
    public BaseRequestListSingleData() {
        mDatas = new ArrayList<>();
    }

    public List<D> getDatas() {
        return mDatas;
    }

    public void setDatas(List<D> datas) {
        mDatas = datas;
    }
}
