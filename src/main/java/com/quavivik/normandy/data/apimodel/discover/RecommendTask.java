/*
 * Model of a recommended task shown in an expandable list. Plain setters and getters cover the
 * title, image URL, task ID, subscriber count, description and URL scheme, and getItemTypeName
 * names the row type.
 */
package com.quavivik.normandy.data.apimodel.discover;

import com.quavivik.android.common.expandablelist.model.IExpBaseItemModel;

/**
 * 推荐的任务
 */
public class RecommendTask implements IExpBaseItemModel{
    private String title;
    private String imageUrl;
    private String taskId;
    /**
     * Defaults to 0 when never set.
     */
    private int subscribeCount;
    private String description;
    private String urlScheme;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlScheme() {
        return urlScheme;
    }


    /**
     * Returns the simple class name, "RecommendTask", as the item type, so renaming the class
     * changes the returned string.
     */
    @Override
    public String getItemTypeName() {
        return RecommendTask.class.getSimpleName();
    }
}
