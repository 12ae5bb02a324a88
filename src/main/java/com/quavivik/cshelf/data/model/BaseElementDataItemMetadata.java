/*
 * Holds an item's display fields on top of the action fields it inherits from BaseActionMetadata,
 * and views read them through the getters. No setter or constructor fills them here, so they keep
 * Java's defaults (null, 0f) unless something sets them from outside.
 */
package com.quavivik.cshelf.data.model;

/**
 * What one shelf item shows (title, subtitle, image and its width-to-height scale, text color)
 * besides the action a tap runs.
 */
public class BaseElementDataItemMetadata extends BaseActionMetadata {
    private String title;
    private String subtitle;
    private String imageUrl;
    private float imageScale;
    private String textColor;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getImageScale() {
        return imageScale;
    }

    public String getTextColor() {
        return textColor;
    }
}
