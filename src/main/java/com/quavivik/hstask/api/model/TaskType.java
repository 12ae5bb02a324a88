/*
 * A read-only holder of a sub-task type with getters only, so its four strings are set solely by
 * deserialization and any of them may be null.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * The type of a sub-task: its name (extensive_listening, news, ...), title, icon and template.
 */
public class TaskType implements Serializable {
    private String name;
    private String title;
    private String icon;
    private String template;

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
