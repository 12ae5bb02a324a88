/*
 * A read-only holder of one tag as the answer sends it; only getters exist, so every value comes
 * from deserialization. The icon and template are plain fields here, and nothing in the class
 * checks the category before they are read.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A tag of a task; its category says what it names ("type" or "level"). A type tag also
 * carries the icon and template of the task.
 */
public class TaskTag implements Serializable {
    private String id;
    private String category;
    private String name;
    private String title;
    private String icon;
    private String template;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getTemplate() {
        return template;
    }
}
