/*
 * Holds the decoded fields of an ad API response: a status code, a message and a list of ad
 * placements. Each field is mapped from its JSON key by the Alias annotation. The framework base
 * model reads the code through getCode and judges it with isSuccessCode.
 */
package com.quavivik.ads.api.entity;

import com.quavivik.framework.api.model.BaseAPIModel;

import java.util.List;

import app.core.Alias;

/**
 * 返回数据的基础类
 */
public class BaseAdsEntity extends BaseAPIModel {
    private static final long serialVersionUID = -1006154896002967388L;
    /**
     * 返回码
     */
    @Alias(name = "status")
    private int mCode;
    /**
     * 提示信息
     */
    @Alias(name = "message")
    private String mMessage;
    /**
     * 广告集合数据
     */
    @Alias(name = "data")
    private List<HJAdsEntity> mHJAdsEntitys;

    /**
     * 返回码为0表示成功
     */
    @Override
    public boolean isSuccessCode(int code) {
        // Only status 0 counts as success; any other value, negative ones included, is a failure.
        return code == 0;
    }


    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }


    public List<HJAdsEntity> getHJAdsEntitys() {
        return mHJAdsEntitys;
    }

    public void setHJAdsEntitys(List<HJAdsEntity> HJAdsEntitys) {
        mHJAdsEntitys = HJAdsEntitys;
    }
}
