/*
 * Public fields with no defaults, so data and its tags list stay null until filled; a reader
 * should check both before use.
 */
package com.quavivik.normandy.app.guide.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

/**
 * The guide's recommendations for a language: the interests to choose from.
 */
public class GuideRequestResult extends BaseRequestData {
    @Alias(name = "data")
    public GuideData data;

    public static class GuideData implements Serializable {
        @Alias(name = "tags")
        public List<GuideTag> tags;
    }
}
