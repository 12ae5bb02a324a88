/*
 * Carries one uri string, keyed uri by @Alias, that is null until set.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileTransferDownload implements BaseJSModelData {
    @Alias(name = "uri")
    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
