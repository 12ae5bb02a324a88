/*
 * A read-only pair. The rating views display the title and join several titles with two spaces.
 */
package com.quavivik.hsrating.model;

import java.io.Serializable;

/**
 * A tag that a rating can carry.
 */
public class RatingTag implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
