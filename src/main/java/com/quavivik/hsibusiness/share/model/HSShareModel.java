/*
 * A mutable bean. create() returns a model whose fields are all null, and the setters fill it one
 * field at a time. The category id and category have no separate setters; setShareCategoryInfo is
 * the only way to set them, and it always sets them as a pair.
 */
package com.quavivik.hsibusiness.share.model;

/**
 * What is shared: title, description, image, link, and the id and category the share is reported under.
 */
public class HSShareModel {
    private String shareTitle;
    private String description;
    private String imageUrl;
    private String link;
    private String categoryId;
    private String category;

    public static HSShareModel create() {
        return new HSShareModel();
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Both values are written in one call, so a new pair replaces both, and passing nulls clears
     * both.
     */
    public void setShareCategoryInfo(String categoryId, String category) {
        this.categoryId = categoryId;
        this.category = category;
    }
}
