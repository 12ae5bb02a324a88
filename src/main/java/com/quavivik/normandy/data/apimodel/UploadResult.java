/*
 * Response whose data object is parsed into an UploadInfo holding a url string.
 */
package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;

import lib.JsonKey;

public class UploadResult extends BaseRequestData
{
    @JsonKey("data")
    private UploadInfo mUploadInfo;

    public UploadInfo getUploadInfo()
    {
        return mUploadInfo;
    }

    /**
     * Declared as an inner, non-static class, so every UploadInfo instance holds a reference to an
     * enclosing UploadResult.
     */
    public class UploadInfo implements Serializable
    {
        @JsonKey("url")
        private String mUrl;

        public String getUrl()
        {
            return mUrl;
        }
    }
}
