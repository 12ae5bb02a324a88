/*
 * Response holding a list of CircleInfo; unlike similar results, the list is not preset, so
 * getCircleInfos returns null until filled.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

import app.core.Alias;

public class CircleHotListResult extends BaseRequestData {

    @Alias(name = "data")
    private List<CircleInfo> mCircleInfos;

    public List<CircleInfo> getCircleInfos() {
        return mCircleInfos;
    }
}
