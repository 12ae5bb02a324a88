/*
 * Request result whose data is a list of CircleStatus entries. The list starts empty, and
 * getCircleStatuses returns that list itself rather than a copy.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * 北极星用户状态信息请求结果
 */
public class CircleStatusResult extends BaseRequestData {
    @Alias(name = "data")
    private List<CircleStatus> mCircleStatuses = new ArrayList<>();

    public List<CircleStatus> getCircleStatuses() {
        return mCircleStatuses;
    }

}
