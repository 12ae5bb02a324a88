/*
 * Carries a uri and a mimeType string, keyed uri and mimeType by @Alias; both are stored as given
 * and stay null until set.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileTransferUpload implements BaseJSModelData {
    @Alias(name = "uri")
    private String mUri;
    @Alias(name = "mimeType")
    private String mMimeType;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }
}
