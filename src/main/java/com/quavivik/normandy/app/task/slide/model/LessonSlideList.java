/*
 * Holds the page list of a lesson slide deck. It is the CMS data type of the slide sub-task.
 */
package com.quavivik.normandy.app.task.slide.model;

import java.util.List;

public class LessonSlideList {
    private List<LessonSlide> pages;

    public List<LessonSlide> getPages() {
        return pages;
    }

    public void setPages(List<LessonSlide> pages) {
        this.pages = pages;
    }
}
