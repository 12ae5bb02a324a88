/*
 * Upload response whose "data" object carries a URL, reached through getUploadInfo and then
 * getUrl. Either step returns null when the data or its url is absent.
 */
package com.quavivik.android.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;

public class UploadResult extends BaseRequestData
{
    /**
     * Holds only the "url" key of the data object.
     */
    public class UploadInfo implements Serializable
    {
        @SerializedName(value = "url")
        private String mUrl;

        /**
         * @return the url
         */
        public String getUrl()
        {
            return mUrl;
        }

    }

    @SerializedName(value = "data")
    private UploadInfo mUploadInfo;

    /**
     * @return the uploadInfo
     */
    public UploadInfo getUploadInfo()
    {
        return mUploadInfo;
    }
    
}
