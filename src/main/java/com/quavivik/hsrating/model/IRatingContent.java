/*
 * The star, rating count and tags have setters, so a holder can be updated in place; the ids and
 * title are read-only. @NotNull marks four getters as never returning null, though Java does not
 * enforce it.
 */
package com.quavivik.hsrating.model;

import org.jetbrains.annotations.NotNull;

/**
 * Content that can be rated: its id, creator and title, the average star, how often it was
 * rated and the tags offered for a rating.
 */
public interface IRatingContent {
    float getStar();

    void setStar(float star);

    long getRatingTimes();

    void setRatingTimes(long ratingTimes);

    @NotNull
    String getContentID();

    @NotNull
    String getCreatorID();

    @NotNull
    RatingAllTags getRatingTags();

    void setRatingTags(RatingAllTags ratingTags);

    @NotNull
    String getContentTitle();
}
