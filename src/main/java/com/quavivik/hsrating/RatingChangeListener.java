/*
 * Both callbacks carry a contentID, so a listener that follows one content must compare it with
 * its own, as RatingPagePresenter does.
 */
package com.quavivik.hsrating;

import com.quavivik.hsrating.model.Rating;

/**
 * Told by app.core.RatingChangeManager when a rating is created or changes a content's score.
 */
public interface RatingChangeListener {
    void onCreateRating(String contentID, Rating rating);

    void onRatingChanged(String contentID, float changeRating, boolean add);
}
