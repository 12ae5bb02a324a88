/*
 * Request result carrying one CircleBaseCircleUserInfo under data. The field has no initializer,
 * so getCircleUserInfo returns null until it is filled.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * 获取用户那个的结果集合
 *
 */
public class CircleUserResult extends BaseRequestData {

    @Alias(name = "data")
    private CircleBaseCircleUserInfo mCircleUserInfo;

    public CircleBaseCircleUserInfo getCircleUserInfo() {
        return mCircleUserInfo;
    }

}
