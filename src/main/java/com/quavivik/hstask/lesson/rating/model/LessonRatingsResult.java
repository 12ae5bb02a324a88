/*
 * Wraps a list of LessonRating items in the shared list request result type.
 */
package com.quavivik.hstask.lesson.rating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class LessonRatingsResult extends BaseRequestListData<LessonRating> {
}
