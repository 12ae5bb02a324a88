/*
 * A serializable reply entry holding a reference and a text. It has getters only, so values can
 * change only through the alias-tagged fields themselves.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;

import app.core.Alias;

public class ContentExtReply implements Serializable {

    @Alias(name = "ref")
    private String mRefUrl;
    @Alias(name = "text")
    private String mText;

    public String getRefUrl() {
        return mRefUrl;
    }

    public String getText() {
        return mText;
    }
}
