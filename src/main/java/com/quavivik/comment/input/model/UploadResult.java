/*
 * Gson response model that parses the "data" object into an UploadInfo holding the "url" string;
 * getUploadInfo returns null when "data" is absent.
 */
package com.quavivik.comment.input.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UploadResult extends BaseRequestData {

    @SerializedName("data")
    private UploadInfo mUploadInfo;

    public UploadResult() {
    }

    public UploadInfo getUploadInfo() {
        return mUploadInfo;
    }

    public class UploadInfo implements Serializable {

        @SerializedName("url")
        private String mUrl;

        public UploadInfo() {
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
