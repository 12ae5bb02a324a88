/*
 * Public fields read from "title", "selected" and "tasks"; tasks may be null, which
 * GuideLessonView treats as an empty lesson list.
 */
package com.quavivik.normandy.app.guide.model;

import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

/**
 * An interest the guide offers, with the lessons recommended for it.
 */
public class GuideTag implements Serializable {
    @Alias(name = "title")
    public String title;

    @Alias(name = "selected")
    public boolean isSelected;

    @Alias(name = "tasks")
    public List<Task> tasks;
}
