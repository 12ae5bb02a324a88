/*
 * Carries just a uri string under the @Alias key uri, null until set by setUri or the mapping.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class FileTransferAbort implements BaseJSModelData {
    @Alias(name = "uri")
    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
