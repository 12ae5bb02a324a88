/*
 * Request result carrying one CircleInfo under data. The field starts as an empty CircleInfo
 * rather than null.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * 圈子信息结果
 *
 */
public class CircleResult extends BaseRequestData {
    @Alias(name = "data")
    private CircleInfo mCircleInfo = new CircleInfo();

    public CircleInfo getCircleInfo() {
        return mCircleInfo;
    }

}
