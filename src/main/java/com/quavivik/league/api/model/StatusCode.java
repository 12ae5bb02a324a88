/*
 * An error status read from JSON keys code, name and des. The class has no setters, so its fields
 * change only through the JSON mapping.
 */
package com.quavivik.league.api.model;

import java.io.Serializable;

import o.JsonField;

/**
 * API错误状态码
 */
public class StatusCode implements Serializable {

    /**
     * 请求失败的请求，可能是网络请求没有，也可能是接口内部的异常
     */
    public static final StatusCode NULL = new StatusCode();

    public static final int STATUS_CODE_INVALIDTOKEN = -8195;

    /**
     * NULL is built with the defaults, so it always reports code -1, an empty name and the default
     * description.
     */
    @JsonField(value = "code")
    private int mCode = -1;

    @JsonField(value = "name")
    private String mName = "";

    @JsonField(value = "des")
    private String mDes = "获取数据失败";

    public StatusCode() {
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getDes() {
        return mDes;
    }
}
