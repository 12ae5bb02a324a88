/*
 * Holds one top-level entry of a task plan as a serializable bean. Each field is set and read
 * through its own setter and getter, with no checks, defaults or conversion.
 */
package com.quavivik.normandy.data.apimodel.task;

import java.io.Serializable;

/**
 * @Description: 任务计划中 大级别
 */
public class TaskLevel implements Serializable {
    /**
     * Identifier exactly as the caller gives it. Nothing here checks for null or uniqueness.
     */
    private String id;

    private String createUser;

    private String lastUpdateUser;

    private String language;

    private String description;

    private String title;

    /**
     * Primitive flag, so it reads false until setIsDelete is called. Its accessors are named
     * getIsDelete and setIsDelete rather than the usual is-prefixed form.
     */
    private boolean isDelete;

    /**
     * Both dates are kept as strings just as given. Nothing here parses, validates or compares
     * them.
     */
    private String lastUpdateDate;

    private String createDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return this.id;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public String getLastUpdateUser() {
        return this.lastUpdateUser;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public String getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public String getCreateDate() {
        return this.createDate;
    }
}
