package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * Response wrapper whose payload is the tags a rating of a content may carry.
 */
public class RatingAllTagsResult extends BaseRequestSingleData<RatingAllTags> {
}
