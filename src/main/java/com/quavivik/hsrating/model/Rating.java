/*
 * Read-only: with no setters, star reads 0 and comment and tags read null until a response fills
 * them. Tags may stay null, which the rating views check for.
 */
package com.quavivik.hsrating.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's rating of a content: the stars, the text and the chosen tags.
 */
public class Rating implements Serializable {
    private float star;
    private String comment;
    private List<RatingTag> tags;

    public float getStar() {
        return star;
    }

    public String getComment() {
        return comment;
    }

    public List<RatingTag> getTags() {
        return tags;
    }
}
