/*
 * Reply attached to content, holding a reference URL and text. It has getters only, so its values
 * come from whatever fills the aliased fields.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 * 回复扩展模型
 */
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
