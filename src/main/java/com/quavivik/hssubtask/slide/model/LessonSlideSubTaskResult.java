/*
 * Adds the slide lesson, read under the "data" key, to the shared answer fields as a public field
 * that callers read directly.
 */
package com.quavivik.hssubtask.slide.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * The answer of the subtask detail path for a slide lesson.
 */
public class LessonSlideSubTaskResult extends BaseRequestData {
    @Alias(name = "data")
    public LessonSlideSubTask data;
}
