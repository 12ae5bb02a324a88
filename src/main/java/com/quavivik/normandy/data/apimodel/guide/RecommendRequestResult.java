/*
 * Response model that holds one RecommendResult as data. getData is null until set.
 */
package com.quavivik.normandy.data.apimodel.guide;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class RecommendRequestResult extends BaseRequestData {
    private RecommendResult data;

    public RecommendResult getData() {
        return data;
    }

    public void setData(RecommendResult data) {
        this.data = data;
    }
}
