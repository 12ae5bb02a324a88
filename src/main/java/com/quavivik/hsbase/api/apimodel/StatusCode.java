/*
 * Holds a code, a name and a description, each mapped by alias. NULL is one shared default
 * instance with code -1, an empty name and the default description saying data retrieval failed.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;

import app.core.Alias;

public class StatusCode implements Serializable {

    public static final StatusCode NULL = new StatusCode();

    @Alias(name = "code")
    private int mCode = -1;

    @Alias(name = "name")
    private String mName = "";

    @Alias(name = "des")
    private String mDes = "获取数据失败";

    public static final int STATUS_CODE_INVALIDTOKEN = -8195;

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
