package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * Response wrapper whose payload is the cards of a lesson section.
 */
public class LessonCardResult extends BaseRequestListData<LessonCardData> {
}
