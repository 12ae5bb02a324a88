/*
 * A read-only holder. Its list may be null, which RatingPagePresenter treats as an empty list.
 */
package com.quavivik.hsrating.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tags a rating of one content may carry.
 */
public class RatingAllTags implements Serializable {
    private List<RatingTag> tags;

    public List<RatingTag> getTags() {
        return tags;
    }
}
