/*
 * Serializable error code object with a numeric code, a name and a description, mapped from JSON
 * through Gson. Defaults are code -1, an empty name and a description saying data could not be
 * fetched. NULL is a shared instance with those defaults that can be used instead of null.
 */
package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 请求错误时服务器返回的code实例
 */
public class StatusCode implements Serializable {

    public static final int STATUS_CODE_INVALIDTOKEN = -8195;

    public static final StatusCode NULL = new StatusCode();

    /**
     * Code值
     */
    @SerializedName("code")
    private int mCode = -1;

    /**
     * Code说明
     */
    @SerializedName("name")
    private String mName = "";

    /**
     * Code描述
     */
    @SerializedName("des")
    private String mDes ="获取数据失败";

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
