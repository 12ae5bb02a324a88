/*
 * Wraps one LessonRating response in the shared single-item request result type.
 */
package com.quavivik.hstask.lesson.rating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class LessonRatingUpdateResult extends BaseRequestSingleData<LessonRating> {
}
