/*
 * An API result whose "data" object carries a single url, reached through
 * getUploadInfo().getUrl().
 */
package com.quavivik.js.api;

import java.io.Serializable;

import o.JsonField;

/**
 * 接口返回结果
 */
public class UploadResult extends BaseRequestData{

    /**
     * This field has no initializer, so getUploadInfo returns null until a "data" value is filled
     * in.
     */
    @JsonField(value="data")
    private UploadInfo mUploadInfo;

    public UploadInfo getUploadInfo(){
        return  mUploadInfo;
    }

    /**
     * UploadInfo is a non-static inner class, so every instance is tied to an enclosing
     * UploadResult.
     */
    public class UploadInfo implements Serializable {

        @JsonField(value="url")
        private String mUrl;

        public String getUrl(){
            return mUrl;
        }
    }

}
