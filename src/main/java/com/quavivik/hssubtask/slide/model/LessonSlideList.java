/*
 * Reads the "pages" array of a slide lesson, each page holding its markup under "content". The
 * fields are public, and the list starts empty rather than null.
 */
package com.quavivik.hssubtask.slide.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The pages (cards) of a slide lesson; each page is marked-up text (text, pictures, audio).
 */
public class LessonSlideList implements Serializable {

    @Alias(name = "pages")
    public List<Page> pages = new ArrayList<>();

    public static class Page implements Serializable {
        @Alias(name = "content")
        public String content;
    }
}
